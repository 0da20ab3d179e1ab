package quanetro

import app.api.response.TariffsResponse
import app.coroutine.DispatchedSuspendLambda
import app.geo.DistanceCalculator
import app.booking.Order
import app.booking.TaxiBooking
import app.booking.ZoneRule
import app.geo2.LatLngPoint
import app.form.AppHelpers
import calc.Quanetro as TaximeterCalculator
import app.orders4.QuanetroRepository
import app.utils.AppUtils
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuanetroTariffCache(
    val quanetroRepository: QuanetroRepository,
    val listener: TaximeterCalculator
) {

    /**
     * The handler has an empty body, so an exception thrown inside a job launched here is dropped
     * and only that job ends.
     */
    val scope = CoroutineScope(AppHelpers.withErrorHandler(Dispatchers.IO) + CoroutineExceptionHandler { _, _ -> })
    val stateLock = MainScope()

    /**
     * Five minutes, i.e. 300000 ms, measured from lastDataFetchMillis.
     */
    val cacheTtlMillis = TimeUnit.MINUTES.toMillis(5)

    var refreshJob: Job? = null
    /**
     * -1 means "never"; the difference from the current time then exceeds any limit used below.
     */
    val lastDataFetchMillis = AtomicLong(-1L)
    val lastRequestMillis = AtomicLong(-1L)
    val currentRequestId = AtomicInteger(-1)

    val cache_d: MutableCollection<TaxiBooking> = Collections.synchronizedCollection(ArrayList())
    val cache_s: MutableCollection<ZoneRule> = Collections.synchronizedCollection(ArrayList())
    var dataVersion = 0
    var stateVersion = 0

    // Result of the last lookup, keyed by the order's hash code
    val lookupResult = AtomicReference<ZoneGroup?>(null)

    /**
     * Runs in the repository's own coroutine context. A null response leaves both caches untouched
     * and returns false.
     */
    suspend fun fetchTariffs(mode: Int): Boolean {
        val result = withContext(quanetroRepository.scope.coroutineContext) {
            quanetroRepository.getTariffs(mode)
        }
        return if (result != null) {
            applyTariffs(result)
            currentRequestId.set(mode)
            lastDataFetchMillis.set(System.currentTimeMillis())
            true
        } else {
            false
        }
    }

    fun findTariff(order: Order, loc: LatLngPoint): TaxiBooking? {
        val hash = order.hashCode()
        var best: ZoneRule? = null
        var bestWeight = -1
        var baseTariff: TaxiBooking? = null

        // A cached group is reused only for an order with the same hash code; any other order
        // clears it and forces a rescan.
        synchronized(lookupResult) {
            val cached = lookupResult.get()
            if (cached == null || cached.groupId != hash) {
                lookupResult.set(null)
            } else {
                baseTariff = cached.base
                // The strict ">" keeps the first rule when weights are equal. With no matching
                // rule the group's base tariff is returned.
                for (rule in cached.zones) {
                    // A rule without zones applies everywhere
                    if (rule.zone.isEmpty() || DistanceCalculator.matches(loc, rule.zone)) {
                        val w = rule.weight
                        if (w > bestWeight) {
                            bestWeight = w
                            best = rule
                        }
                    }
                }
            }
        }

        if (best != null) return best
        if (baseTariff != null) return baseTariff

        // Holds every rule that fits the order, whatever its location, so the stored group can
        // serve later positions of the same order.
        val matched = ArrayList<ZoneRule>()
        val dataTariff = findDataTariff(order)
        if (dataTariff != null) {
            // Iterating a synchronizedCollection needs a lock on the collection itself; its own
            // locking covers single calls only.
            synchronized(cache_s) {
                for (rule in cache_s) {
                    if (rule.dbId == dataTariff.dbId && rule.matches(order)) {
                        matched.add(rule)
                        if (rule.zone.isEmpty() || DistanceCalculator.matches(loc, rule.zone)) {
                            val w = rule.weight
                            if (bestWeight < w) {
                                bestWeight = w
                                best = rule
                            }
                        }
                    }
                }
            }
        }

        if (dataTariff != null) {
            AppUtils.log("QuanetroHelper tariffs", "order: $order")
            val tag = dataTariff.taId
            val ta = dataTariff.dbId
            val pickupKm = dataTariff.pickupKm
            val pickupMin = dataTariff.pickupMin
            val inlineKm = dataTariff.inlineKm
            val inlineMin = dataTariff.inlineMin
            val extra = dataTariff.waitingTariff
            // -1.0 stands for "no extra" in the log line.
            val extraId = extra?.weight ?: -1.0
            AppUtils.log(
                "QuanetroHelper tariffs",
                StringBuilder("maybe b=[").append(tag).append(",").append(ta).append(",")
                    .append(pickupKm).append(",")
                    .append(pickupMin).append(",")
                    .append(inlineKm).append(",")
                    .append(inlineMin).append(",")
                    .append(extraId).append("] z=")
                    .append(matched.joinToString(", ") { it.toString() })
                    .toString()
            )
            // A group is stored only when a data tariff was found, so an order without one is
            // rescanned on every call.
            synchronized(lookupResult) {
                lookupResult.set(ZoneGroup(hash, dataTariff, matched))
            }
        }

        // Order of preference: the heaviest matching rule, then the data tariff, then null.
        return best ?: dataTariff
    }

    fun isCacheValid(mode: Int): Boolean {
        var valid = currentRequestId.get() == mode
        if (valid) {
            synchronized(cache_d) {
                valid = if (cache_d.isEmpty()) valid else true
            }
        }
        // abs() also expires the cache when the clock has moved backwards.
        if (valid && abs(System.currentTimeMillis() - lastDataFetchMillis.get()) > cacheTtlMillis) {
            valid = false
        }
        return valid
    }

    fun requestRefresh(mode: Int) {
        if (isCacheValid(mode)) {
            val job = refreshJob
            // With a valid cache, a refresh starts only once the TTL has passed and no job is
            // running.
            if ((job != null && job.isActive) || abs(System.currentTimeMillis() - lastDataFetchMillis.get()) <= cacheTtlMillis) {
                return
            }
        }

        // A request at most every 5 seconds, and never while a previous job is still active.
        if (abs(System.currentTimeMillis() - lastRequestMillis.get()) > TimeUnit.SECONDS.toMillis(5)) {
            val job = refreshJob
            if (job == null || !job.isActive) {
                refreshJob = scope.launch {
                    (DispatchedSuspendLambda(this@QuanetroTariffCache, null, 9) as suspend CoroutineScope.() -> Unit)(this)
                    fetchTariffs(mode)
                }
            }
        }
    }

    fun applyTariffs(response: TariffsResponse): Boolean {
        var changed = false
        val dataVer = response.seats
        // The default tariffs are swapped only when their version differs. The zone rules also
        // need response.active to be true.
        if (dataVersion != dataVer) {
            changed = true
            dataVersion = dataVer
            synchronized(cache_d) {
                cache_d.clear()
                cache_d.addAll(response.tariffs)
            }
        }
        val stateVer = response.version
        if (stateVersion != stateVer && response.active) {
            changed = true
            stateVersion = stateVer
            synchronized(cache_s) {
                cache_s.clear()
                cache_s.addAll(response.zoneTariffs)
            }
        }
        // Any change drops the cached group, so findTariff cannot pick up rules from the previous
        // lists.
        if (changed) {
            synchronized(lookupResult) {
                lookupResult.set(null)
            }
        }
        AppUtils.log(
            "QuanetroHelper tariffs",
            StringBuilder("set tariffs, d_v=").append(dataVersion).append(" s_v=").append(stateVersion).append(" changed=")
                .append(changed)
                .toString()
        )
        synchronized(cache_d) {
            AppUtils.log(
                "QuanetroHelper tariffs",
                "tariffs d " + cache_d.joinToString(", ") { it.toString() }
            )
        }
        synchronized(cache_s) {
            AppUtils.log(
                "QuanetroHelper tariffs",
                "tariffs s " + cache_s.joinToString(", ") { it.toString() }
            )
        }
        return changed
    }

    /**
     * Scans only entries for the order's tariff area. An exact extraId match stops the scan.
     * Otherwise the last entry with extraId 0 wins. When ettoCode is 0 the first such entry
     * matches and wins.
     */
    fun findDataTariff(order: Order): TaxiBooking? {
        var result: TaxiBooking? = null
        synchronized(cache_d) {
            for (tariff in cache_d) {
                if (tariff.taId != order.tariffArea) continue
                val extraId = tariff.extraId
                // An exact match wins, otherwise the default (0) entry is used
                when (extraId) {
                    order.ettoCode -> {
                        result = tariff
                        break
                    }
                    0 -> {
                        result = tariff
                    }
                }
            }
        }
        return result
    }

    /**
     * Location is not checked here. The result is empty when no rule has this id.
     */
    fun findStateTariffs(id: Int, order: Order): ArrayList<ZoneRule> {
        val list = ArrayList<ZoneRule>()
        synchronized(cache_s) {
            for (rule in cache_s) {
                if (rule.dbId == id && rule.matches(order)) {
                    list.add(rule)
                }
            }
        }
        return list
    }
}
