package app.tariff

/**
 * One row of the tariff list the server sends: the zone, tariff, work type and order type it is
 * for, the price for the client, the service flags and the distance.
 */
data class TariffItem(
    val zoneId: Int,
    val tarifId: Int,
    val workTypeId: Int,
    val orderTypeId: Int,
    val clientPrice: Int,
    val servicesFlags: Int,
    val distance: Double,
)
