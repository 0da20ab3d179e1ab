package app.order3

/**
 * Which price of a waiting tariff applies: [WIDTH] for an order to the airport, [HEIGHT] for a
 * ride shorter than 5 km, [MINUTE] for any other (the base price). See [WaitingTariff.addExtra].
 */
enum class TariffType {
    WIDTH,
    HEIGHT,
    MINUTE;

    companion object {
        /** The same kinds under the names the order code uses. */
        @JvmField
        val A_IN_AIRPORT = WIDTH

        @JvmField
        val DISTANCE_LESS_5KM = HEIGHT

        @JvmField
        val DEFAULT = MINUTE
    }
}
