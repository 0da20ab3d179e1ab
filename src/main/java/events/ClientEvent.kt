package events

/**
 * An event for the UI, published on [EventBus] and received through [EventBus.events].
 */
abstract class ClientEvent(publisherTag: String) : BaseEvent(publisherTag) {

    /** The AP window for the order with timestamp [id] was shown. */
    open class Shown(val id: Long, publisherTag: String = "APWindow") : ClientEvent(publisherTag)

    /** The AP window for the order with timestamp [id] was closed. */
    open class Closed(val id: Long, publisherTag: String = "APWindow") : ClientEvent(publisherTag)
}
