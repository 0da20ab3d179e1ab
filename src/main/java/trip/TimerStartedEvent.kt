package trip

import app.pritenia.TripTimerEvent

/**
 * The paid waiting timer of the trip [tripId] is being started: sent on the notify flow just
 * before the start request, whatever its outcome.
 */
class TimerStartedEvent(tripId: Long) : TripTimerEvent(tripId)
