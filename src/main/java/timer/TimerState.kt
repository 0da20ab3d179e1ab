package timer

/** The state of an order timer; one enum serves both names. */
typealias TimerState = order.state.LifecycleEvent
