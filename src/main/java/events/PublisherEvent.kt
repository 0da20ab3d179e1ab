package events

/**
 * Tells the subscribers of [EventBus] that the publisher named by the tag has something new for
 * them (a chosen car, fresh ratings); they reload what they show from it: the service's
 * [app.events.RefreshEvent].
 */
typealias PublisherEvent = app.events.RefreshEvent
