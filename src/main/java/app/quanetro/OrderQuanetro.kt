/*
 * Fare counter for one fixed-price order, working on its own copy of the order's Booking.
 * Construction copies the tariff and sets up the counters. update feeds each track segment into
 * accumulate at that copy's prices, and restoreWay rebuilds every counter from a stored track.
 */
package app.quanetro

import app.booking.Booking
import app.order3.ConfigInfo
import app.order3.Order
import app.order3.WaitingTariff
import app.utils.AppUtils
import id.TrackPoint
import quanetro.QuanetroHelper

public class OrderQuanetro(
    order: Order,
    tariff: Booking,
    quanetroHelper: QuanetroHelper,
    type: ConfigInfo,
) : QuanetroBase(quanetroHelper, type) {
    public override val orderId: Long = order.orderId

    @JvmField public val orderTariff: Booking

    init {
        val minutes: Double = tariff.minutes
        val waitingTariff: WaitingTariff? = tariff.waitingTariff
        // Builds new Booking and WaitingTariff objects from the given values, so this quanetro holds
        // its own instances.
        this.orderTariff = Booking(
            tariff.mileage,
            minutes,
            tariff.pickupKm,
            tariff.pickupMin,
            waitingTariff?.let { tariff2: WaitingTariff ->
                WaitingTariff(
                    tariff2.width,
                    tariff2.height,
                    tariff2.minutes,
                    tariff2.extra,
                    tariff2.weight
                )
            },
            tariff.inlineKm,
            tariff.inlineMin,
        )
        // Loads the free allowances and prices, with splitPrice taken from the tariff's minutes.
        // This only takes effect while initialized is still false.
        init(tariff, minutes)
    }

    public override val tariff: Booking
        get() = orderTariff

    public override val extraTariff: WaitingTariff?
        get() = orderTariff.waitingTariff

    public override val isFixedPrice: Boolean
        get() = true

    public override fun update(loc: TrackPoint, prevLoc: TrackPoint) {
        accumulate(loc, prevLoc, orderTariff)
    }

    public override fun onStop() {
    }

    /**
     * Replays a stored track from scratch: clear and init reset the counters, then each
     * consecutive pair is accumulated unless either point is weighted. After that, restore sets
     * timeBilled to the replayed timeTotal. For points A, B (weighted) and C, both pairs are
     * skipped and nothing is added. An empty list leaves the counters untouched. A single point
     * resets them with no distance or time. While waiting is set, accumulate adds nothing here
     * either.
     */
    @Synchronized
    public fun restoreWay(way: List<TrackPoint>) {
        if (way.isNotEmpty()) {
            AppUtils.log("QuanetroHelper calc", "restore way, ${way.size} points")
            clear()
            init(orderTariff, orderTariff.minutes)
            for (index: Int in 1..way.size - 1) {
                val fromPoint: TrackPoint = way.get(index - 1)
                val toPoint: TrackPoint = way.get(index)
                if (!(fromPoint.weighted || toPoint.weighted)) {
                    accumulate(toPoint, fromPoint, orderTariff)
                }
            }
            restore()
        }
    }
}
