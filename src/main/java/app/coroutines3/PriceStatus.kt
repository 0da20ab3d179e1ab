package app.coroutines3

/**
 * Where the price of the order being created stands: not asked yet, being calculated, known or
 * failed.
 */
enum class PriceStatus {
    DEFAULT,
    IN_PROGRESS,
    OK,
    ERROR,
}
