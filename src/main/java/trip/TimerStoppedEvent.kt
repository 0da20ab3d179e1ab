package trip

import app.pritenia.TripTimerEvent

/**
 * The paid waiting timer of the trip [tripId] is being stopped and its time applied: sent on the
 * notify flow just before the request, whatever its outcome.
 */
class TimerStoppedEvent(tripId: Long) : TripTimerEvent(tripId)
