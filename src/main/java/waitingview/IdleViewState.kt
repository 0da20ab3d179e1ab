package waitingview

/** No paid waiting runs: it was stopped or its time was edited. */
object IdleViewState : WaitingViewState()
