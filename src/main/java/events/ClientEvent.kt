package events

/**
 * An event for the UI, published on [EventBus] and received through [EventBus.events].
 */
abstract class ClientEvent(publisherTag: String) : BaseEvent(publisherTag) {

    /** The AP window for the order with timestamp [id] was shown. */
    class Shown(val id: Long) : ClientEvent("APWindow")

    /** The AP window for the order with timestamp [id] was closed. */
    class Closed(val id: Long) : ClientEvent("APWindow")
}
