package app.mainprofile

/** A one-off event of the main profile screen: a screen the fragment is to open. */
interface MainProfileEvent : app.presenter.AddressPickerEvent
