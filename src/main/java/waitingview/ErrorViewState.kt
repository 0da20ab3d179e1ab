package waitingview

/**
 * Paid waiting in transit has started: [count] as the caller passes it (0 at the start), the
 * waiting time counted so far in milliseconds, and whether the driver may still cancel it.
 */
class ErrorViewState(
    val count: Int,
    val waitingMillis: Long,
    val cancelAvailable: Boolean
) : WaitingViewState()
