package app.events

import events.ClientEvent

/**
 * An event the app's service and its screens receive from the event bus. It is a [ClientEvent],
 * so it travels on [events.EventBus] with the rest; [publisherTag] names the sender.
 */
abstract class ServiceEvent(publisherTag: String = "Service") : ClientEvent(publisherTag)
