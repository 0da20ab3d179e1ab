package order.state

/**
 * State of an order's work timer. [code] is the number the server sends as "state" and takes
 * when the driver changes the state; RESET asks the server to drop the timer.
 */
enum class LifecycleEvent(val code: Int) {
    DEFAULT(0),
    RUNNING(1),
    ON_PAUSE(2),
    FINISHED(3),
    RESET(4);
}
