package mvvm

/** A one-off event that a screen's view model sends to its view, such as opening another screen. */
interface ViewEvent
