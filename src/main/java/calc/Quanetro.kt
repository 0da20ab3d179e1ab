/*
 * Meters a taxi order's trip by tariff zones. Each pair of consecutive track points is split
 * wherever it crosses a zone polygon edge, and each piece is charged through accumulate with the
 * tariff in force for it. A start tariff must first be found from the order's address or a
 * location and passed to init, so processLocation and restoreWay both go through findStartTariff
 * first. currentTariff holds the tariff of the zone the car is in and is switched at the end of a
 * crossing segment. The zone list is shared through the tariff cache's lookupResult.
 */
package calc

import app.booking.Booking
import app.quanetro.QuanetroBase
import app.booking.Order as BookingOrder
import app.booking.TaxiBooking
import app.booking.ZoneRule
import app.geo.DistanceCalculator
import app.util4.FormatUtils
import app.geo2.LatLngPoint
import kotlinx.coroutines.launch
import app.order3.Order
import app.order3.WaitingTariff
import app.orders4.QuanetroRepository
import quanetro.QuanetroTariffCache
import quanetro.QuanetroHelper
import quanetro.ZoneGroup
import id.TrackPoint
import app.utils.AppUtils
import kotlin.math.abs

class Quanetro(
    quanetroRepository: QuanetroRepository,
    quanetroHelper: QuanetroHelper,
    _order: Order,
    val listener: QuanetroHelper
) : QuanetroBase(quanetroHelper, _order.quanetroType) {

    /**
     * Set once by findStartTariff and cleared only by restoreWay; its waitingTariff is what
     * extraTariff exposes.
     */
    var startTariff: TaxiBooking? = null
    /**
     * The renamed JVM setter avoids a signature clash with setCurrentTariff below. Plain
     * assignments skip the listener notification, so tariff changes here go through
     * setCurrentTariff.
     */
    @set:JvmName("setCurrentTariffValue")
    var currentTariff: TaxiBooking? = null

    var order: BookingOrder = BookingOrder(_order)

    val tariffRepository: QuanetroTariffCache = QuanetroTariffCache(quanetroRepository, this)

    /**
     * The notification is launched asynchronously, so the listener may receive it after later
     * changes have already been made.
     */
    fun setCurrentTariff(tariff: TaxiBooking?) {
        currentTariff = tariff
        listener.coroutineScope.launch { listener.onTariffChanged(tariff) }
    }

    init {
        AppUtils.log("QuanetroHelper calc", "init, card_id=" + order.cardId)
        // A refresh is requested only when the city's cache is not valid.
        if (!tariffRepository.isCacheValid(order.city)) {
            tariffRepository.requestRefresh(order.city)
        }
    }

    /**
     * Points are ignored while running is false; restoreWay calls processLocation directly, so a
     * replay does not depend on this flag.
     */
    override fun update(loc: TrackPoint, prev_loc: TrackPoint) {
        if (running.get()) {
            processLocation(loc, prev_loc)
        }
    }

    override val orderId: Long get() = order.id

    override val tariff: Booking? get() {
        return currentTariff
    }

    override val extraTariff: WaitingTariff? get() = startTariff?.waitingTariff

    /**
     * The price counts as fixed exactly when the city's tariff cache is valid.
     */
    override val isFixedPrice: Boolean get() =
        tariffRepository.isCacheValid(order.city)

    /**
     * A refresh is requested on every stop, whether or not the cache is valid.
     */
    override fun onStop() {
        tariffRepository.requestRefresh(order.city)
    }

    // find start tariff
    fun findStartTariff(startLocation: LatLngPoint?): Boolean {
        startTariff ?: run {
            // The order's address takes precedence over the passed location. With neither, false
            // is returned and no tariff is touched.
            val start = order.address ?: startLocation ?: run {
                AppUtils.log("QuanetroHelper calc", "init start tariff, no order start point")
                return false
            }
            startTariff = tariffRepository.findTariff(order, start)
            // This runs even when the lookup returned null, which clears the current tariff.
            setCurrentTariff(startTariff)

            startTariff?.let {
                AppUtils.log("QuanetroHelper calc", "init start tariff found")
                val surcharge = order.surcharge
                init(it, surcharge)
                return true
            } ?: run {
                AppUtils.log("QuanetroHelper calc", "init start tariff NULL")
                return false
            }
        }
        // initialize again while not initialized
        if (!initialized) {
            // startTariff is non-null on this path, so the !! holds; init is retried on each call
            // until the base reports initialized.
            init(startTariff!!, order.surcharge)
        }
        return true
    }

    /**
     * вычислить расстояние между двумя точками были у нас в предыдущий и текущий момент замера
     * (если расстояние пересекает границы нескольких тарифных зон, то найти пересечения со всеми зонами)
     */
    fun processLocation(tp: TrackPoint, ptpr: TrackPoint) {
        // Without a start tariff the point is dropped and nothing is charged.
        findStartTariff(tp.toLocation()) || return
        // After restoreWay, or after a null zone lookup, currentTariff can be null; it falls back
        // to the start tariff.
        currentTariff ?: run { setCurrentTariff(startTariff) }
        currentTariff ?: return
        val zones = ArrayList<ZoneRule>()
        // order.hashCode() keys the cached zone group; a cached group under another key is ignored
        // and replaced below.
        val areaId = order.hashCode()
        var fromCache = false
        synchronized(tariffRepository.lookupResult) {
            val cached = tariffRepository.lookupResult.get()
            if (cached != null && cached.groupId == areaId) {
                zones.addAll(cached.zones)
                fromCache = true
            }
        }
        if (!fromCache) {
            // If no data tariff is found, zones stays empty and the whole segment is charged at
            // the current tariff.
            tariffRepository.findDataTariff(order)?.let { taxiBooking ->
                val supplierZones = tariffRepository.findStateTariffs(taxiBooking.dbId, order)
                zones.addAll(supplierZones)
                synchronized(tariffRepository.lookupResult) {
                    val newValue = ZoneGroup(areaId, taxiBooking, supplierZones)
                    tariffRepository.lookupResult.set(newValue)
                }
            }
        }
        if (zones.isEmpty()) {
            // just accumulate prev. current region delta
            currentTariff?.let { accumulate(tp, ptpr, it) }
        } else {
            // detect zone intersection
            val linkages = ArrayList<TrackPoint>()
            // The way has only two points, so the outer loop runs once and every crossing is filed
            // under key 1.
            val way = listOf(ptpr, tp)
            val zoneLinks = zones.map { it.zone }
            var hasCrossZone = false
            if (way.size > 1) {
                linkages.clear()
                linkages.addAll(way)
                var zoneIndex = 1
                val index = HashMap<Int, ArrayList<TrackPoint>>()
                for (i in 1 until linkages.size) {
                    for (z in zoneLinks) {
                        // A zone with fewer than three vertices has no area to cross.
                        if (z.size <= 2) continue
                        // ребра зоны разбираем по паре соседних точек
                        for (j in 1..z.size) {
                            // циклично обходим вершины зоны
                            val _j = if (j == z.size) 0 else j
                            // The edge runs from vertex j-1 to _j. For 4 vertices this gives edges
                            // 0-1, 1-2, 2-3 and 3-0, which closes the polygon.
                            val dk = j - 1
                            // проверить пересечение отрезка маршрута с ребром зоны
                            val b = linkages[i].toLocation()
                            val c = linkages[i - 1].toLocation()
                            val e = z[_j]
                            val f = z[dk]
                            // This is the cross product of the route and edge directions; it is
                            // zero for parallel or zero-length segments.
                            val bottom = (c.xCoord - b.xCoord) * (f.yCoord - e.yCoord) - (f.xCoord - e.xCoord) * (c.yCoord - b.yCoord)
                            // parallel line
                            if (bottom == 0.0) continue
                            // find crossing point
                            val r = ((b.yCoord - e.yCoord) * (f.xCoord - e.xCoord) -
                                    (b.xCoord - e.xCoord) * (f.yCoord - e.yCoord)) / bottom
                            // r is the position along the route from b (0) to c (1), and s is the
                            // position along the edge from e to f. The bounds are inclusive, so a
                            // route through a shared vertex matches both edges.
                            val s = ((b.yCoord - e.yCoord) * (c.xCoord - b.xCoord) -
                                    (b.xCoord - e.xCoord) * (c.yCoord - b.yCoord)) / bottom
                            // no cross
                            if (!(r >= 0 && r <= 1 && s >= 0 && s <= 1)) {
                                continue
                            }
                            val b1 = linkages[i].toLocation()
                            val b2 = linkages[i - 1].toLocation()
                            val c1 = e
                            var c2 = f
                            // A vertical edge is shifted slightly so the slope form below never
                            // divides by zero.
                            if (c2.xCoord - c1.xCoord == 0.0) {
                                c2 = c2.copy(xCoord = c2.xCoord + 0.00000001)
                            }
                            // solve system eq1 and eq2
                            val m: LatLngPoint = run {
                                // The crossing point is recomputed from the two line equations
                                // rather than from r. If det is zero it falls back to the current
                                // point b1.
                                val dx = c2.xCoord - c1.xCoord
                                if (dx != 0.0) {
                                    val dy = c1.yCoord - c2.yCoord
                                    val sx = b2.xCoord - b1.xCoord
                                    val det = (b1.yCoord - b2.yCoord) * dx - sx * dy
                                    if (det != 0.0) {
                                        val k = c1.xCoord * c2.yCoord - c2.xCoord * c1.yCoord
                                        val x = -((b1.xCoord * b2.yCoord - b2.xCoord * b1.yCoord) * dx - sx * k) / det
                                        return@run LatLngPoint(x, (dy * -x - k) / dx)
                                    }
                                }
                                LatLngPoint(b1.xCoord, b1.yCoord)
                            }
                            val crossPoint = TrackPoint(m, -1, false)
                            // This note is how the charging loop below tells crossing points from
                            // real track points.
                            crossPoint.note = "TAG_CROSS_ZONE_LAT_LNG"
                            if (!index.containsKey(zoneIndex)) index[zoneIndex] = ArrayList()
                            index[zoneIndex]?.add(crossPoint)
                            hasCrossZone = true
                        }
                    }
                    zoneIndex++
                }
                for (i in index) {
                    val startPoint = way[i.key]
                    val prevPoint = way[i.key - 1]
                    // Crossings are sorted along the dominant axis of movement so they follow
                    // travel order. For example, heading south with latitude changing more than
                    // longitude sorts them by descending latitude.
                    if (abs(startPoint.latitude - prevPoint.latitude) > abs(startPoint.longitude - prevPoint.longitude)) {
                        // mostly north-south movement
                        if (startPoint.latitude > prevPoint.latitude) {
                            i.value.sortWith(compareBy<TrackPoint> { it.latitude })
                        } else {
                            i.value.sortWith(compareByDescending<TrackPoint> { it.latitude })
                        }
                    } else {
                        // mostly west-east movement
                        if (startPoint.longitude > prevPoint.longitude) {
                            i.value.sortWith(compareBy<TrackPoint> { it.longitude })
                        } else {
                            i.value.sortWith(compareByDescending<TrackPoint> { it.longitude })
                        }
                    }
                    // The sorted crossings are inserted at i.key, that is, between the previous
                    // and current point.
                    linkages.addAll(i.key, i.value)
                }
            }
            if (hasCrossZone) {
                val ptpr_new = linkages.first()
                val ptp_new = linkages.last()
                // Each timestamp is cut to whole seconds before subtracting: 1999 ms and 3001 ms
                // give 3 - 1 = 2.
                val realSec = abs(ptpr_new.timestamp / 1000 - ptp_new.timestamp / 1000)
                val realDist = DistanceCalculator.getRealDistance(ptpr_new.latitude, ptpr_new.longitude,
                        ptp_new.latitude, ptp_new.longitude) / 1000.0
                AppUtils.log("QuanetroHelper calc", "*** cross zone ***")
                AppUtils.log("QuanetroHelper calc", "td=" + FormatUtils.formatDecimalDefault(stats.distanceTotal, 2) +
                        " (max " +
                        FormatUtils.formatDecimalDefault(distanceBetween(ptpr, tp), 3) +
                        ") real_sec=" + realSec)
                for (i in 0 until (linkages.size - 1)) {
                    // Shadows the method's ptpr parameter within this loop.
                    val ptpr = linkages[i]
                    val ptp = linkages[i + 1]
                    val lastStage = i + 1 == linkages.size - 1
                    var newTariff: TaxiBooking? = null
                    if (lastStage) {
                        // The tariff at the segment's end point is looked up only for the final
                        // piece.
                        newTariff = tariffRepository.findTariff(order, ptp.toLocation())
                    }
                    if (ptp.note == "TAG_CROSS_ZONE_LAT_LNG") {
                        // share of the whole way up to this crossing point
                        val part = DistanceCalculator.getRealDistance(ptpr.latitude, ptpr.longitude,
                                ptp.latitude, ptp.longitude) / 1000.0 / realDist
                        // part is this piece's length over the whole segment, capped at 1, added
                        // to the piece's start time. With realSec 10, realDist 2 km and a 0.5 km
                        // piece, part is 0.25, giving 2.5 s, truncated to 2000 ms. Offsets add up
                        // because the next piece starts from this updated timestamp.
                        ptp.timestamp = (realSec * (if (part > 1.0) 1.0 else part)).toLong() * 1000 + ptpr.timestamp
                    }
                    if (ptpr.note == "TAG_CROSS_ZONE_LAT_LNG" && ptp.note == "TAG_CROSS_ZONE_LAT_LNG") {
                        // both ends are crossing points: use the tariff at the middle of the segment
                        val pl = ptpr.toLocation()
                        val p = ptp.toLocation()
                        val m = LatLngPoint((pl.xCoord + p.xCoord) / 2, (pl.yCoord + p.yCoord) / 2)
                        // A piece between two crossings takes the tariff at its midpoint and is
                        // skipped if none is found.
                        tariffRepository.findTariff(order, m)?.let {
                            accumulate(ptp, ptpr, it)
                        }
                    } else if (ptp.note == "TAG_CROSS_ZONE_LAT_LNG") {
                        // The first piece, from the previous point to the first crossing, is
                        // charged at the tariff in force before the crossing.
                        accumulate(ptp, ptpr, currentTariff!!)
                    }
                    // The last piece, from the final crossing to the current point, is charged
                    // only with the new tariff, which then becomes current.
                    if (lastStage && newTariff != null) {
                        AppUtils.log("QuanetroHelper calc", "new tariff $newTariff")
                        accumulate(ptp, ptpr, newTariff)
                        setCurrentTariff(newTariff)
                    }
                }
                AppUtils.log("QuanetroHelper calc", "*** end ***")
            } else {
                // With no crossing found, the whole segment is charged at the current tariff.
                currentTariff?.let { accumulate(tp, ptpr, it) }
            }
        }
    }

    /**
     * Locks this instance; calls arriving through update take no such lock.
     */
    @Synchronized
    fun restoreWay(way: List<TrackPoint>) {
        if (!way.isEmpty()) {
            AppUtils.log("QuanetroHelper calc", "restore way, " + way.size + " points")
            clear()
            // With startTariff cleared, the first replayed segment looks the start tariff up
            // again.
            startTariff = null
            setCurrentTariff(null)

            for (i in 1 until way.size) {
                val ptpre = way[i - 1]
                val pt = way[i]
                // A pair is skipped entirely if either point is weighted.
                if (!ptpre.weighted && !pt.weighted) {
                    processLocation(pt, ptpre)
                }
            }
            restore()
        }
        // find the start tariff if it is still missing
        findStartTariff(null)
    }

}
