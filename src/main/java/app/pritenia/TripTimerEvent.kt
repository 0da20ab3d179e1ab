package app.pritenia

/**
 * A notification of the paid waiting timer of the trip (order) [tripId], sent on
 * PriteNiaHelper.notifyEvents: its start or its stop.
 */
abstract class TripTimerEvent(val tripId: Long)
