package app.mainprofile

/** Asks the fragment to rebuild its menu items from scratch. */
object RefreshMenu : MainProfileEvent
