package app.events

/** The open order pool has been activated for the driver; the service shows the notice screen. */
class PoolActivatedEvent : ServiceEvent()
