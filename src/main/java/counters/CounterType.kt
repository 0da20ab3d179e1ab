package counters

/** A counter of items waiting for the driver, shown as a badge. */
enum class CounterType {
    NOT_PASSED_INTERVIEWS
}
