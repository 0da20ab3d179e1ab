package app.events

/** The driver replaced one of the profile's phone numbers: oldPhone is now newPhone. */
class PhoneReplacedEvent(val oldPhone: String, val newPhone: String) : ServiceEvent()
