/*
 * Holds process-wide driver state: in-memory log text and flags, plus values derived on each
 * access from AppSettings and WorkStatusManager. cityCenter picks a fallback point from the app
 * region and passes it to getCityCenterOrDefault. That method tries the settings cities first,
 * memoised per id in cityCenters, then the built-in City list. The status predicates group
 * DriverStatus values, and appendLog adds timestamped lines together with WorkStatusManager
 * timing.
 */
package app.settings2

import android.net.Uri
import app.common2.DateFormats
import app.di3.DeviceUtils
import app.geo2.LatLngPoint
import app.maps.util.AppType
import app.model.City
import app.status.DriverStatus
import app.settings.AppSettings
import app.settings3.SettingsEntity
import java.util.Calendar
import java.util.concurrent.TimeUnit

object DriverState {
    var initialLog : String = ""
    var log: String = ""
    var cityCenterLoaded = false

    /** Set when the F2 order confirmation screen is closed (ConfirmOrderF2Presenter.onDestroy). */
    var screenClosed = false

    /**
     * Covers every status in isSelectionStatus except ONLY_NON_CASH, plus the offline, break,
     * go-home, no-coordinates, shift-closed and undefined statuses.
     */
    val isUnavailable: Boolean
        get() {
            val status = WorkStatusManager.getStatus()
            return status == DriverStatus.NO_CONNECTION
                || status == DriverStatus.SLEEP
                || status == DriverStatus.BREAK
                || status == DriverStatus.REQUEST_GO_HOME
                || status == DriverStatus.NO_COORDINATES
                || status == DriverStatus.SHIFT_CLOSED
                || status == DriverStatus.STATE_UNDEFINED
                || status == DriverStatus.SELECTION_ORDER
                || status == DriverStatus.CONDITIONALLY_FREE
                || status == DriverStatus.ONLY_CASH
                || status == DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE
        }

    /**
     * Read fresh from settings on every access, with UNKNOWN given both as the default and as the
     * fallback for a missing key.
     */
    val appType: AppType
        get() = AppType.findOrDefault(
            AppType.UNKNOWN,
            AppSettings.getString("APP_TYPE", AppType.UNKNOWN.name)
        )

    fun getCityCenterOrDefault(default: LatLngPoint?): LatLngPoint? {
        // A missing DRIVER_CITY key gives id 0, and a non-numeric value gives -1.
        val id = AppSettings.getString("DRIVER_CITY", "0")!!.toIntOrNull() ?: -1
        var city: LatLngPoint? = null
        var settings: SettingsEntity? = null
        settings = DeviceUtils.settingsProvider?.getSettings()
        if (null != settings) {
            // Вообще, центра не могло не быть, но иногда его может не быть.
            val semaphore = settings.cityCenters
            // Locking cityCenters makes the check-and-insert atomic. A null center is cached as
            // well, so that id is not searched again and the method falls through to the City
            // list.
            synchronized(semaphore) {
                if (!semaphore.containsKey(id)) {
                    semaphore[id] = settings.cities.firstOrNull { it.id == id }?.center
                }
                city = semaphore[id]
            }
        }
        if (city == null) {
            val id = AppSettings.getString("DRIVER_CITY", "0")!!.toIntOrNull() ?: -1
            // Matches the id against each City's code string or its relatedIds, e.g. id 5 matches
            // a code of "5".
            city = City.values().firstOrNull { it.code == id.toString() || it.relatedIds?.contains(id) == true }?.center
        }
        // Settings take priority over the City list, which takes priority over default; null comes
        // back only when all three are null.
        return city ?: default
    }

    val cityCenter: LatLngPoint?
        get() {
            val appType = appType
            // Центр по умолчанию выбирается по порядковому номеру региона приложения.
            val default = if (appType === AppType.UNKNOWN) {
                null
            } else when (appType.region.ordinal) {
                0 -> City.TAXI_SPB.center
                1 -> City.TAXI_ASTANA.center
                2 -> LatLngPoint(41.301625, 69.241856)
                3 -> City.TAXI_BANGKOK.center
                4 -> City.TAXI_MINSK.center
                5 -> LatLngPoint(38.559764, 68.773547)
                6 -> LatLngPoint(42.858366, 74.568341)
                7 -> LatLngPoint(41.007977, 28.974029)
                8 -> LatLngPoint(9.071163, 7.397723)
                9 -> LatLngPoint(-8.825536, 13.226938)
                10 -> LatLngPoint(40.409554, 49.860513)
                11 -> LatLngPoint(35.159523, 33.357433)
                12 -> LatLngPoint(40.185407, 44.51503)
                else -> throw NoWhenBranchMatchedException()
            }
            return getCityCenterOrDefault(default)
        }

    /**
     * With encoded false the stored PASSWORD is returned unchanged. With encoded true an empty
     * password gives "", and any other password goes through Uri.encode.
     */
    fun getPasswordEncoded(encoded: Boolean = false): String {
        var pass = AppSettings.getString("PASSWORD", "")!!
        return if (!encoded) {
            pass
        } else {
            if (pass.isEmpty()) {
                return ""
            }
            Uri.encode(pass, "UTF-8")
        }
    }

    /**
     * These are the same six statuses that ExecutingOrdersState checks.
     */
    fun isArrivalStatus(status: DriverStatus): Boolean {
        return (status == DriverStatus.NOT_ARRIVED
            || status == DriverStatus.ARRIVED
            || status == DriverStatus.BY_ROUTE
            || status == DriverStatus.AT_UNLOADING
            || status == DriverStatus.CLIENT_NOTIFIED
            || status == DriverStatus.CLIENT_IN_CAR)
    }

    fun isSelectionStatus(status: DriverStatus): Boolean {
        return (status == DriverStatus.SELECTION_ORDER
            || status == DriverStatus.CONDITIONALLY_FREE
            || status == DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE
            || status == DriverStatus.ONLY_CASH
            || status == DriverStatus.ONLY_NON_CASH)
    }

    /**
     * Synchronized on DriverState, so concurrent appends cannot drop lines. Each line reads "date
     * text (seconds since mark:delay)".
     */
    @Synchronized
    fun appendLog(text: String) {
        val format = DateFormats.getCachedDateFormat()
        val date = format.formatCalendar(Calendar.getInstance(), null)
        val d = WorkStatusManager.elapsedSinceMark(TimeUnit.SECONDS)
        val d2 = WorkStatusManager.delay
        log = "${log}${date} ${text} (${d}:${d2})\n"
    }

    @Synchronized
    fun appendLogF2(text: String) {
        // Calling appendLog while already holding the same monitor is allowed, because JVM
        // monitors are reentrant.
        appendLog("F2 $text")
    }
}
