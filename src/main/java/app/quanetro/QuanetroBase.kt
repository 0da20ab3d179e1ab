/*
 * Keeps the fare counters of one trip and updates them segment by segment. init loads a Booking's
 * free allowances and prices into stats once. Each accumulate call then adds one pair of track
 * points, using up free distance and time before any is charged. When the tariff's prices change,
 * it first settles the unpriced amounts at the old price. clear resets the counters so init
 * applies again, and restore with restoreFlag aligns timeBilled to timeTotal. QuanetroTickLambda
 * reads the running, waiting and timing fields.
 */
package app.quanetro

import app.booking.Booking
import app.order3.ConfigInfo
import app.order3.WaitingTariff
import app.utils.AppUtils
import app.geo.DistanceCalculator
import quanetro.QuanetroHelper
import id.TrackPoint
import kotlinx.coroutines.CoroutineExceptionHandler
import quanetro.QuanetroExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs

public abstract class QuanetroBase(
    @JvmField public val quanetroHelper: QuanetroHelper,
    @JvmField public val type: ConfigInfo,
) {
    @JvmField public var initialized: Boolean = false

    @JvmField public var job: Job? = null

    /**
     * Sub-second remainder of tick time. QuanetroTickLambda moves each whole second of it into
     * stats.timeBilled and keeps the rest here.
     */
    @JvmField public var paidTimeLeftMs: Long = 0L

    @JvmField public var counter: Int = 0

    /**
     * Created with this as owner, so stats.owner.stats, as used in clear, restore and accumulate,
     * is this same object.
     */
    @JvmField public val stats: QuanetroCounters = QuanetroCounters(this)

    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling the others started in this
     * scope.
     */
    @JvmField public val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + QuanetroExceptionHandler(CoroutineExceptionHandler))

    @JvmField public val running: AtomicBoolean = AtomicBoolean(false)

    /**
     * While this is set, accumulate ignores every segment and QuanetroTickLambda counts down
     * timeoutMs from lastTickTime.
     */
    @JvmField public val waiting: AtomicBoolean = AtomicBoolean(false)

    @JvmField public var lastTickTime: Long = -1L

    @JvmField public var timeoutMs: Long = 60000L

    /**
     * Set by restore and cleared by clear or by the next accumulate. That accumulate first sets
     * timeBilled to timeTotal again, then adds its segment.
     */
    @JvmField public val restoreFlag: AtomicBoolean = AtomicBoolean(false)

    @JvmField public var speedFactor: Double = 1.0

    public abstract val tariff: Booking?

    public abstract val extraTariff: WaitingTariff?

    public abstract val isFixedPrice: Boolean

    public abstract fun update(loc: TrackPoint, prevLoc: TrackPoint)

    /**
     * Zeroes every counter in stats and drops initialized, so the next init applies a tariff
     * again. paidTimeLeftMs, counter, running and waiting keep their values.
     */
    public fun clear() {
        val owner: QuanetroBase = stats.owner
        AppUtils.log("QuanetroHelper calc", "clear ${stats.owner.stats}")
        this.initialized = false
        owner.stats.freeKm = 0.0
        owner.stats.freeTimeMs = 0L
        owner.stats.timeBilled = 0L
        owner.stats.distanceTotal = 0.0
        owner.stats.timeTotal = 0L
        owner.stats.distanceFl = 0.0
        owner.stats.freeDistanceLeft = 0.0
        owner.stats.freeTimeLeft = 0L
        owner.stats.splitPrice = 0.0
        owner.stats.minFinPrice = 0
        owner.stats.accumulatedKmCharge = 0.0
        owner.stats.accumulatedTimeCharge = 0.0
        owner.stats.distanceCharged = 0.0
        owner.stats.timeLeft = 0.0
        owner.stats.priceKm = 0.0
        owner.stats.priceMin = 0.0
        this.restoreFlag.set(false)
    }

    public abstract val orderId: Long

    public fun restore() {
        val owner: QuanetroBase = stats.owner
        owner.stats.timeBilled = owner.stats.timeTotal
        this.restoreFlag.set(true)
        AppUtils.log("QuanetroHelper calc", "restore ${stats.owner.stats}")
    }

    /**
     * Only the first call after construction or clear has an effect. Negative inline allowances
     * become zero, and inlineMin is turned into whole seconds, so 2.5 gives 150 for both
     * freeTimeMs and freeTimeLeft.
     */
    public fun init(tariff: Booking, minutes: Double) {
        if (!this.initialized) {
            this.initialized = true
            val inlineKm: Double = maxOf(0.0, tariff.inlineKm)
            val inlineSeconds: Long = maxOf(0L, (tariff.inlineMin * 60).toLong())
            stats.freeKm = inlineKm
            stats.freeTimeMs = inlineSeconds
            stats.freeDistanceLeft = inlineKm
            stats.freeTimeLeft = inlineSeconds
            stats.minFinPrice = tariff.mileage
            stats.priceKm = tariff.pickupKm
            stats.priceMin = tariff.pickupMin
            stats.splitPrice = minutes
            AppUtils.log("QuanetroHelper calc", "init $tariff, spl=$minutes")
        }
    }

    public fun accumulate(loc: TrackPoint, prevLoc: TrackPoint, tariff: Booking) {
        if (!this.waiting.get()) {
            val fullDistance: Double =
                DistanceCalculator.distance(prevLoc.latitude, prevLoc.longitude, loc.latitude, loc.longitude) /
                    1000.0
            val clippedDistance: Double = distanceBetween(prevLoc, loc)
            // Uses whole-second timestamps and takes the absolute difference, so points out of
            // time order still add positive time. For example, 12.9 s and 15.1 s give 3.
            val elapsedSeconds: Long = abs(loc.timestamp / 1000L - prevLoc.timestamp / 1000L)
            val ownerStats: QuanetroCounters = stats

            val alterationLog: MutableList<Any> = ArrayList()
            // distanceFl takes the raw distance, while distanceTotal and charging use the clipped
            // distance from distanceBetween.
            ownerStats.distanceFl += fullDistance
            if (restoreFlag.get()) {
                restoreFlag.set(false)
                ownerStats.timeBilled = ownerStats.timeTotal
            }

            val newMinPrice: Int = tariff.mileage
            val newReferenceSpeed: Double = tariff.pickupKm
            val newPauseTolerance: Double = tariff.pickupMin
            val additiveStats: QuanetroCounters = ownerStats.owner.stats
            // minFinPrice is only ever raised here; a cheaper tariff never lowers it.
            if (newMinPrice > additiveStats.minFinPrice) {
                alterationLog += "min_fin_price ${ownerStats.minFinPrice} => $newMinPrice"
                additiveStats.minFinPrice = tariff.mileage
            }
            // Before priceMin changes, the unpriced timeLeft is charged at the old rate into
            // accumulatedTimeCharge and then zeroed, so time already counted keeps its price. The
            // km block below does the same with distanceCharged: for example, 3 km at 20 adds 60
            // to accumulatedKmCharge.
            if (newPauseTolerance != ownerStats.priceMin) {
                alterationLog += "price_min ${ownerStats.priceMin} => $newPauseTolerance"
                if (ownerStats.timeLeft > 0.0) {
                    ownerStats.accumulatedTimeCharge =
                        ownerStats.timeCharge(ownerStats.timeLeft, ownerStats.priceMin) + ownerStats.accumulatedTimeCharge
                    ownerStats.timeLeft = 0.0
                }
                ownerStats.priceMin = newPauseTolerance
            }
            if (newReferenceSpeed != ownerStats.priceKm) {
                alterationLog += "price_km ${ownerStats.priceKm} => $newReferenceSpeed"
                if (ownerStats.distanceCharged > 0.0) {
                    ownerStats.accumulatedKmCharge =
                        ownerStats.distanceCharged * ownerStats.priceKm + ownerStats.accumulatedKmCharge
                    ownerStats.distanceCharged = 0.0
                }
                ownerStats.priceKm = newReferenceSpeed
            }
            if (alterationLog.isNotEmpty()) {
                AppUtils.log(
                    "QuanetroHelper calc",
                    alterationLog.joinToString(", ")
                )
            }

            ownerStats.distanceTotal += clippedDistance
            // Free distance is used up first. With 0.5 km free, a 0.2 km segment leaves 0.3 free,
            // and a following 0.4 km segment charges 0.1 and ends the free distance.
            if (ownerStats.freeDistanceLeft > 0.0) {
                if (clippedDistance > ownerStats.freeDistanceLeft) {
                    ownerStats.distanceCharged = clippedDistance - ownerStats.freeDistanceLeft + ownerStats.distanceCharged
                    ownerStats.freeDistanceLeft = 0.0
                } else {
                    ownerStats.freeDistanceLeft -= clippedDistance
                }
            } else {
                ownerStats.distanceCharged += clippedDistance
            }

            ownerStats.timeTotal += elapsedSeconds
            // Free time works the same way in seconds, with any surplus going to timeLeft.
            if (ownerStats.freeTimeLeft > 0L) {
                if (elapsedSeconds > ownerStats.freeTimeLeft) {
                    ownerStats.timeLeft += (elapsedSeconds - ownerStats.freeTimeLeft).toDouble()
                    ownerStats.freeTimeLeft = 0L
                } else {
                    ownerStats.freeTimeLeft -= elapsedSeconds
                }
            } else {
                ownerStats.timeLeft += elapsedSeconds.toDouble()
            }
        }
    }

    public abstract fun onStop()

    public companion object {
        // Jumps over 0.4 km are replaced by the distance at 40 km/h, at most 0.2 km.
        @JvmStatic
        public fun distanceBetween(prevLoc: TrackPoint, curLoc: TrackPoint): Double {
            var distanceMeters: Double =
                DistanceCalculator.distance(prevLoc.latitude, prevLoc.longitude, curLoc.latitude, curLoc.longitude) /
                    1000.0

            // Example: a 1.5 km jump over 10 s becomes 10 × 11.1111 / 1000 ≈ 0.111 km. Over 30 s
            // it would be 0.333, which is cut to 0.2. Segments of up to 0.4 km are kept as
            // measured.
            if (distanceMeters > 0.4) {
                val deltaSeconds: Long = abs(curLoc.timestamp / 1000L - prevLoc.timestamp / 1000L)

                distanceMeters = (if (deltaSeconds < 0L) 0L else deltaSeconds) * 11.1111 / 1000.0
                if (distanceMeters > 0.2) {
                    distanceMeters = 0.2
                }
            }
            if (distanceMeters < 0.0) {
                return 0.0
            }
            return distanceMeters
        }
    }
}
