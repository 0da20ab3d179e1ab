package app.presenter

/**
 * A one-time event a view model queues for its screen (see [EventViewModel.postEvent]); the
 * screen receives each in order through setListener.
 */
interface AddressPickerEvent
