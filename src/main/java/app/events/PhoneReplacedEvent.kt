package app.events

import events.PhoneChangedEvent

/** The driver replaced one of the profile's phone numbers: the posted [PhoneChangedEvent]. */
typealias PhoneReplacedEvent = PhoneChangedEvent
