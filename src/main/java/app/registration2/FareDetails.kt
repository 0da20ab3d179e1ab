package app.registration2

/**
 * The price calculation of an order: the route length and each car class's price, by car id.
 * [timestamp] is when the answer arrived, in wall-clock millis.
 */
data class FareDetails(
    val orderId: String?,
    val timestamp: Long,
) {
    /** Route length from the server's route summary, never negative; 0 without a summary. */
    var totalDistance: Int = 0

    val carPrices: MutableMap<Int, CarPrice> = LinkedHashMap()

    /** The price of the car class [carId]; null when the calculation holds none for it. */
    fun findPrice(carId: Int): CarPrice? = carPrices[carId]
}
