package app.tariff

import app.order3.WaitingTariff

/**
 * One row of the paid waiting tariff list the server sends: the city and the tariff area it is
 * for, and the waiting tariff itself.
 */
class TariffItem(
    val cityId: Int,
    val tariffAreaId: Int,
    width: Int,
    height: Int,
    minutes: Int,
    extra: Int,
    weight: Double,
) : WaitingTariff(width, height, minutes, extra, weight)
