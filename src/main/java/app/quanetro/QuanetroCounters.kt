/*
 * Plain counters of one fare, shared through owner.stats, plus the pricing of time and a summary
 * string. Distances are in kilometres and times in seconds. distanceCharged and timeLeft hold
 * amounts not yet priced at the current priceKm and priceMin. The accumulated charges hold what
 * was settled at earlier prices.
 */
package app.quanetro

import android.support.v4.media.session.b_2
import app.order3.ConfigInfo
import app.util4.FormatUtils

public class QuanetroCounters(
    @JvmField public val owner: QuanetroBase,
) {
    @JvmField public var freeKm: Double = 0.0

    @JvmField public var freeTimeMs: Long = 0L

    @JvmField public var timeBilled: Long = 0L

    @JvmField public var distanceTotal: Double = 0.0

    @JvmField public var timeTotal: Long = 0L

    @JvmField public var distanceFl: Double = 0.0

    @JvmField public var freeDistanceLeft: Double = 0.0

    @JvmField public var freeTimeLeft: Long = 0L

    @JvmField public var splitPrice: Double = 0.0

    @JvmField public var minFinPrice: Int = 0

    @JvmField public var accumulatedKmCharge: Double = 0.0

    @JvmField public var accumulatedTimeCharge: Double = 0.0

    @JvmField public var distanceCharged: Double = 0.0

    @JvmField public var timeLeft: Double = 0.0

    @JvmField public var priceKm: Double = 0.0

    @JvmField public var priceMin: Double = 0.0

    // Outside the B2 types the time is billed in whole started minutes.
    public fun timeCharge(timeLeft: Double, priceMin: Double): Double {
        val type: ConfigInfo = owner.type
        val minutes: Double
        if (type != ConfigInfo.B2 && type != ConfigInfo.B2_BY_A) {
            // Example: 150 s gives 2.5, which has a fraction, so 3.5 is truncated to 3 minutes,
            // while 120 s stays at 2. Under B2 and B2_BY_A, 150 s is billed as 2.5 minutes.
            val rawMinutes: Double = timeLeft / 60.0f
            minutes = (if (rawMinutes % 1.0 > 0.0) rawMinutes + 1.0 else rawMinutes).toInt().toDouble()
        } else {
            minutes = timeLeft / 60.0
        }
        return minutes * priceMin
    }

    /**
     * The t total truncates the distance charge, the time charge and splitPrice separately before
     * adding them, so 12.7, 5.9 and 100.0 give 117. minFinPrice is printed but not added.
     */
    public override fun toString(): String {
        // Paid distance and paid time subtract the initial free allowance and never go below zero.
        val distancePaid: Double = maxOf(0.0, distanceTotal - freeKm)
        val elapsedPaid: Long = maxOf(0L, timeTotal - freeTimeMs)

        return "dist[paid=${FormatUtils.formatDecimalDefault(distancePaid, 3)} " +
            "fl=${FormatUtils.formatDecimalDefault(distanceTotal, 3)} " +
            "${FormatUtils.formatDecimalDefault(distanceFl, 3)} ${FormatUtils.formatDecimalDefault(distanceCharged, 3)}] " +
            "time[paid=${b_2.u(elapsedPaid)} " +
            "fl=${b_2.u(timeTotal)} " +
            "${b_2.u(timeBilled)} $timeLeft] " +
            "tariff[spl=$splitPrice " +
            "mfpr=$minFinPrice " +
            "km=$priceKm " +
            "min=$priceMin " +
            "free_km=${FormatUtils.formatDecimalDefault(freeKm, 3)} " +
            "free_s=${b_2.u(freeTimeMs)} " +
            "promo=${owner.counter}] " +
            "total[dist=${FormatUtils.formatDecimalDefault(distanceCharged * priceKm + accumulatedKmCharge, 3)} " +
            "time=${FormatUtils.formatDecimalDefault(timeCharge(timeLeft, priceMin) + accumulatedTimeCharge, 2)} " +
            "t=${(distanceCharged * priceKm + accumulatedKmCharge).toInt() + (timeCharge(timeLeft, priceMin) + accumulatedTimeCharge).toInt() + splitPrice.toInt()}]"
    }
}
