package timer

/** What an order's work timer reports: a tick with the time counted so far, or a reset. */
abstract class TimerEvent

/** The timer in [state] has run [runningSeconds] and been paused [pausedSeconds] in all. */
class TimerTick(val state: TimerState, val runningSeconds: Long, val pausedSeconds: Long) : TimerEvent()

/** The timer was reset. */
class TimerReset : TimerEvent()
