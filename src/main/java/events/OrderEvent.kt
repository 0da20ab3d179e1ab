package events

/**
 * An event about an order, published on [EventBus] for the order pools and screens that follow
 * it. The publisher tag lets a publisher skip its own events.
 */
abstract class OrderEvent(publisherTag: String) : BaseEvent(publisherTag)
