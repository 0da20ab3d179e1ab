/*
 * Turns the Base64, codec-encoded hexagon string cached on LayerCoefficientsPresenter into
 * HexoAccumulator groups keyed by cell id, then publishes them to the presenter's shared static
 * map. run parses each record into a centre point, six vertices and packed cells. It applies the
 * thresholds and collects each group's value ranges, then uses those ranges to normalize every
 * cell's values into a per-type cache. reloadIfNeeded is the polling gate: it launches
 * presenter.loadCoefficients in presenterScope and keeps the job in presenter.loadJob so that two
 * loads never overlap.
 */
package app.coroutines4

import android.util.Base64
import cards.CardType
import app.coefficients.CoefficientsCodec
import app.layers.DisplayMode as LayerKind
import app.di3.DeviceUtils
import app.geo2.LatLngPoint as Point
import app.geo.DistanceCalculator
import app.belmedor.HexoAccumulator
import app.belmedor.HexoModel
import app.settings.AppSettings as Prefs
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Decodes the hexagon data of [LayerCoefficientsPresenter] and decides when it has to be reloaded.
 */
class CoefficientsLoadTask(val presenter: LayerCoefficientsPresenter) {
    suspend fun run() {
        // The shared map is cleared first, so when cachedAppType is null it stays empty, and the
        // view is still refreshed at the end.
        LayerCoefficientsPresenter.coefficientsById.clear()
        LayerCoefficientsPresenter.cachedAppType?.let {
            val newCoefficientsById = HashMap<Int, HexoAccumulator>()
            // Any layerType other than this exact string selects ORDERS.
            val type =
                if (LayerCoefficientsPresenter.layerType == "TYPE_COEFFICIENTS") LayerKind.COEFFICIENTS else LayerKind.ORDERS
            val coefficientThreshold = LayerCoefficientsPresenter.coefficientThreshold
            val fixThreshold = LayerCoefficientsPresenter.fixThreshold
            // success only decides whether normalization runs. An exception partway through, such
            // as a record with fewer than eight fields, stops decoding, but cells already
            // collected are still published below.
            val success = try {
                val hexoHideK1IfLessK2 =
                    DeviceUtils.instance?.getSettingsOrDefault()?.hexoHideK1IfLessK2 == true
                // If decodeString returns null, borders is null and nothing is parsed, yet success
                // stays true.
                val data = Base64.decode(it, Base64.NO_WRAP)
                val s = CoefficientsCodec.decodeString(data)
                // Each non-empty record has the layout "lat,lon,v2..v7,cell,cell,...", optionally
                // ending with a lone ".".
                val borders = s?.split("|")
                val boundary = CoefficientsCodec.getBoundary()
                borders
                    ?.filter { it.isNotEmpty() }
                    ?.forEach hexo@{ info ->
                        val params = info.split(",")
                        // Coordinates are in millionths of a degree, so a decoded 55751244 becomes
                        // 55.751244.
                        val lat = CoefficientsCodec.decodeNumber(params[0])?.let {
                            it.toDouble() / 1e6
                        }
                        val lon = CoefficientsCodec.decodeNumber(params[1])?.let {
                            it.toDouble() / 1e6
                        }
                        if (lat == null || lon == null) {
                            return@hexo
                        }

                        // When no boundary is known, every point is kept.
                        val point =
                            Point(lat, lon)

                        // Пропускаем точки вне границы, если она известна
                        if (boundary != null && !DistanceCalculator.matches(point, boundary)
                        ) {
                            return@hexo
                        }

                        // Each vertex is decoded relative to the previous one, starting from the
                        // centre. A null vertex is not added and is passed as the previous point
                        // for the next decode.
                        val hexoPoints = ArrayList<Point>()
                        var hexoPoint: Point? = point
                        // Вершины 2..7: каждая декодируется от предыдущей
                        for (i in 2..7) {
                            val pointCoded = CoefficientsCodec.decodeNumber(params[i])
                            hexoPoint =
                                CoefficientsCodec.decodeNextPoint(
                                    pointCoded,
                                    hexoPoint
                                )
                            if (hexoPoint != null) {
                                hexoPoints.add(hexoPoint)
                            }
                        }

                        // A record with fewer than six decoded vertices is dropped whole.
                        if (hexoPoints.size < 6) {
                            return@hexo
                        }

                        // Each cell field is "packed" or "packed.extra", and the extra part is
                        // optional.
                        for (i in 8 until params.size) {
                            if (params[i] == ".") { // Точка - конец списка ячеек
                                break
                            }
                            val hexCell = params[i].split('.')
                            if (hexCell.isEmpty()) {
                                continue
                            }
                            val coded = CoefficientsCodec.decodeNumber(hexCell[0]).let { value ->
                                if (value == null) {
                                    return@let null
                                }

                                return@let value
                            } ?: continue

                            // Биты: с 38 - коэффициент, 24..37 - заказы, 10..23 - время, 0..9 - id
                            var coeffState = (coded shr 38)
                            // coeffState is everything above bit 38; a set bit 15 in it marks a
                            // cell to skip.
                            if ((coeffState and (1L shl 15)) != 0L) continue
                            // Bit 14 is a sign flag over a 14-bit magnitude. For example,
                            // 16384+150 becomes -150, which gives a coeff of -1.5.
                            if ((coeffState and (1L shl 14)) != 0L) coeffState = -(coeffState and ((1L shl 14) - 1))
                            if (coeffState == 0L) continue

                            // Integer division by 100, so a raw 250 gives 2 orders.
                            val orders = ((coded shr 24) and ((1L shl 14) - 1)) / 100
                            // Division by 100.0 and then truncation, so a raw 250 gives 2.5 and
                            // then 2.
                            val driveTime =
                                (((coded shr 10) and ((1L shl 14) - 1)) / 100.0).toInt()
                            // The low 10 bits give ids 0..1023, and cells from different records
                            // share an accumulator when their ids match.
                            val id = (coded and ((1L shl 10) - 1)).toInt()

                            // A raw 125 gives a coeff of 1.25.
                            var coeff: Double = coeffState / 100.0

                            var fix = 0L
                            var minGuarantee = 0L
                            // The extra value holds fix in bits 10..25, with bit 15 of that field
                            // as its sign over a 15-bit magnitude, and minGuarantee in bits
                            // 26..41.
                            if (hexCell.size >= 2) {
                                CoefficientsCodec.decodeNumber(hexCell[1])?.let { addInfo ->
                                    fix = (addInfo shr 10) and ((1L shl 16) - 1)
                                    if ((fix and (1L shl 15)) != 0L) {
                                        fix = -(fix and ((1L shl 15) - 1))
                                    }

                                    minGuarantee = (addInfo shr (10 + 16)) and ((1L shl 16) - 1)
                                }
                            }

                            // A zero threshold disables this check. With a threshold of 1.2 and a
                            // coeff of 1.1, coeff becomes 0.0 when hexoHideK1IfLessK2 is set and
                            // 1.2 otherwise.
                            if (coefficientThreshold != 0.0 && coefficientThreshold > coeff) {
                                coeff = if (hexoHideK1IfLessK2) 0.0 else coefficientThreshold
                            }
                            // Only a positive fixThreshold is applied, and it raises or zeroes a
                            // smaller fix the same way.
                            if (fixThreshold > 0 && fixThreshold > fix) {
                                fix = if (hexoHideK1IfLessK2) 0 else fixThreshold
                            }
                            // A coefficients cell is kept if any of its three values is non-zero
                            // after the thresholds. An orders cell is kept only when driveTime is
                            // at least 1.
                            if (type == LayerKind.COEFFICIENTS && (coeff != 0.0 || fix != 0L || minGuarantee != 0L) ||
                                type == LayerKind.ORDERS && driveTime >= 1
                            ) {
                                // Each accumulator keeps the max/min ranges for its id, and
                                // normalization below reads them.
                                val accumulator =
                                    newCoefficientsById.getOrPut(id) { HexoAccumulator(id) }
                                val types = ArrayList<CardType>()
                                when (type) {
                                    LayerKind.COEFFICIENTS -> {
                                        // A coeff of exactly 1 gets no coefficient card; a
                                        // negative coeff counts as below 1 and becomes COEFF_DEC.
                                        when {
                                            coeff > 1 -> {
                                                types.add(CardType.COEFF_INC)
                                                if (coeff > accumulator.maxIncCoeff) {
                                                    accumulator.maxIncCoeff = coeff
                                                } else if (coeff < accumulator.minIncCoeff) {
                                                    accumulator.minIncCoeff = coeff
                                                }
                                            }
                                            coeff < 1 -> {
                                                types.add(CardType.COEFF_DEC)
                                                if (coeff < accumulator.minDecCoeff) {
                                                    accumulator.minDecCoeff = coeff
                                                }
                                            }
                                        }
                                        if (fix > 0) {
                                            types.add(CardType.FIX)
                                            if (fix > accumulator.maxFix) {
                                                accumulator.maxFix = fix
                                            } else if (fix < accumulator.minFix) {
                                                accumulator.minFix =
                                                    fix
                                            }
                                        }
                                        if (minGuarantee > 0) {
                                            types.add(CardType.MINIMALKA)
                                            if (minGuarantee > accumulator.maxMinGuarantee) {
                                                accumulator.maxMinGuarantee = minGuarantee
                                            } else if (minGuarantee < accumulator.minMinGuarantee) {
                                                accumulator.minMinGuarantee =
                                                    minGuarantee
                                            }
                                        }
                                    }
                                    LayerKind.ORDERS -> {
                                        if (driveTime > 0) {
                                            types.add(CardType.ORDERS)

                                            if (driveTime > accumulator.maxDriveTime) {
                                                accumulator.maxDriveTime =
                                                    driveTime
                                            } else if (driveTime < accumulator.minDriveTime) {
                                                accumulator.minDriveTime =
                                                    driveTime
                                            }
                                        }
                                    }
                                }

                                // The types list collected above decides which normalized values
                                // are later cached for this hexagon.
                                val hexModel = HexoModel(
                                    types,
                                    Point(lat, lon),
                                    hexoPoints,
                                    orders.toInt(),
                                    driveTime,
                                    coeff,
                                    fix.toInt(),
                                    minGuarantee.toInt()
                                )
                                accumulator.hexos.add(hexModel)
                            }
                        }
                    }
                // This is reached only when every record has been decoded without an exception.
                true
            } catch (e: Exception) {
                false
            }
            if (success) {
                try {
                    // Нормируем
                    if (newCoefficientsById.isNotEmpty()) {
                        // normalize(max, min, value) gives a Float that is stored per card type in
                        // hexo.cache. COEFF_DEC uses 1.0 as its upper bound because only
                        // coefficients below 1 land there. TIME gets a fixed 0.3f.
                        newCoefficientsById.values.forEach { acc ->
                            acc.hexos.forEach { hexo ->
                                hexo.types.forEach { type ->
                                    val i: Float = when (type) {
                                        CardType.COEFF_INC -> {
                                            CoefficientsCodec.normalize(acc.maxIncCoeff, acc.minIncCoeff, hexo.k)
                                        }
                                        CardType.COEFF_DEC -> {
                                            CoefficientsCodec.normalize(1.0, acc.minDecCoeff, hexo.k)
                                        }
                                        CardType.FIX -> {
                                            CoefficientsCodec.normalize(
                                                acc.maxFix.toDouble(),
                                                acc.minFix.toDouble(),
                                                hexo.fix.toDouble()
                                            )
                                        }
                                        CardType.MINIMALKA -> {
                                            CoefficientsCodec.normalize(
                                                acc.maxMinGuarantee.toDouble(),
                                                acc.minMinGuarantee.toDouble(),
                                                hexo.minimalka.toDouble()
                                            )
                                        }
                                        CardType.ORDERS -> {
                                            CoefficientsCodec
                                                .normalize(
                                                    acc.maxDriveTime.toDouble(),
                                                    acc.minDriveTime.toDouble(),
                                                    hexo.orders.toDouble()
                                                )
                                        }
                                        CardType.TIME -> {
                                            0.3f
                                        }
                                    }
                                    hexo.cache[type] = i
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Ячейки сохраняются и без нормировки
                }
            }
            // The result is merged into the shared map even after a failed parse, in which case it
            // holds un-normalized cells.
            LayerCoefficientsPresenter.coefficientsById.putAll(newCoefficientsById)
        }
        // The view refresh runs on presenterScope whatever the parse outcome.
        presenter.presenterScope.launch {
            presenter.updateView()
        }
    }

    /**
     * Starts a new load when the driver's auto type has changed or the data is older than a minute,
     * at most once per 15 seconds and only while no load is running.
     */
    suspend fun reloadIfNeeded(tick: Long) {
        // A value of -1 means unknown, so a change counts only when both the saved and current
        // types are known and differ.
        val savedAutoType = Prefs.getInt("DRIVER_AUTO_TYPE", -1)
        val currentAutoType = LayerCoefficientsPresenter.driverAutoType
        val autoTypeChanged = savedAutoType != -1 && currentAutoType != -1 && savedAutoType != currentAutoType
        // abs makes a clock that moved backwards count as elapsed time too.
        val isOutdated = abs(System.currentTimeMillis() - LayerCoefficientsPresenter.lastLoaded) >=
            TimeUnit.MINUTES.toMillis(1L)
        // The auto-type path fires only when the flag differs from the one stored last time, so a
        // lasting change reloads once. The stale path is throttled by lastUpdated: if lastLoaded
        // is 70 s old and lastUpdated 10 s old, nothing happens; at 16 s a load starts.
        if (presenter.loadJob?.isActive != true &&
            (autoTypeChanged && autoTypeChanged != presenter.autoTypeChanged ||
                isOutdated && abs(System.currentTimeMillis() - LayerCoefficientsPresenter.lastUpdated) >=
                TimeUnit.SECONDS.toMillis(15L))
        ) {
            presenter.autoTypeChanged = autoTypeChanged
            // The throttle is stamped when the load is launched, not when it finishes.
            LayerCoefficientsPresenter.lastUpdated = System.currentTimeMillis()
            if (presenter.loadJob?.isActive != true) {
                // Storing the job lets the next tick's isActive check block an overlapping load.
                presenter.loadJob = presenter.presenterScope.launch {
                    presenter.loadCoefficients()
                }
            }
        }
    }

}
