package closing

/** Outcome of closing an order. */
enum class CloseResult {
    SUCCESS,
    ERROR
}
