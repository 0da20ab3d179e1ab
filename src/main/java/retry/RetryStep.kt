package retry

/**
 * One step of a retry schedule (SwitchedInitializer(25)): a [DelayStep] waits before the next
 * attempt, and the closing [RetryFallback] marks the end of the schedule.
 */
sealed interface RetryStep

/** Waits [delay] before the next attempt. */
class DelayStep(val delay: Int) : RetryStep

/** The schedule's last entry: no fixed delay follows, the caller falls back to its own handling. */
class RetryFallback : RetryStep
