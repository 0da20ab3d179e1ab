package app.events

/** Asks the screens that show the driver's data to load it again. */
class RefreshEvent(publisherTag: String) : ServiceEvent(publisherTag)
