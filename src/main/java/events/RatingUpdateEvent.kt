package events

/** The driver's rating changed, so screens showing it read it again: the service's [app.events.StateUpdateEvent]. */
typealias RatingUpdateEvent = app.events.StateUpdateEvent
