package app.order3

/**
 * How the price of an order offered to the driver is meant: [NONE] is the plain price, [FROM] a
 * lower bound that the trip may raise (shown as "from" the amount).
 */
enum class PriceType {
    NONE,
    FROM
}
