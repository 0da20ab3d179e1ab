package ru.seltetia.android.pult.events

import events.OrderEvent

/**
 * A notice that a setting shared by several screens changed, so the screens showing it follow. It
 * travels with the order events, which the pools and their map layers take from the bus.
 */
open class PingEvent(publisherTag: String) : OrderEvent(publisherTag)
