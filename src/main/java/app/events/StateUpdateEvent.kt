package app.events

/** The driver's state changed, so the profile screen rebuilds its state from the stored values. */
class StateUpdateEvent(publisherTag: String) : ServiceEvent(publisherTag)
