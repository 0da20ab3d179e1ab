/*
 * Static helpers for driver-facing code: the current time from the network clock or TrueTimeClock,
 * a calendar and time zone for the driver's city, the driver type, entrance text, per-order
 * distances and the latest location. The city zone comes from the DeviceUtils settings and falls
 * back to the device default.
 */
package app.di

import android.location.Location
import android.os.Build
import android.os.SystemClock
import app.di3.DeviceUtils
import app.distances.OrderDistancesHelper.TravelDistance as DistanceRecord
import app.form.AppHelpers
import app.distances.OrderDistancesHelper.TravelDistance as RouteDistance
import app.settings.AppSettings
import routes.DistanceRegistry
import app.time.TrueTimeClock
import app.util4.InputUtils
import java.util.Calendar
import java.util.TimeZone

object DriverUtils {

    @JvmStatic
    fun formatEntrance(city: Int, entrance: String): String {
        val status = InputUtils.getStatusText(city)
        return AppHelpers.joinThree(status, " ", entrance)
    }

    @JvmStatic
    fun getServerTimeMillis(): Long {
        val clock = TrueTimeClock.clock
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above this tries the system network time clock, which throws when
                // no network time is known. That exception, or any other throwable, falls back to
                // TrueTimeClock.now().
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                TrueTimeClock.now()
            }
        } catch (e: Throwable) {
            TrueTimeClock.now()
        }
    }

    @JvmStatic
    fun getDriverType(): Int {
        // Returns 1 when no DRIVER_TYPE is stored.
        return AppSettings.getInt("DRIVER_TYPE", 1)
    }

    @JvmStatic
    fun getLocalCalendar(): Calendar {
        val settings = DeviceUtils.instance?.getSettingsOrDefault()
        val timeZone = settings?.localCityTmz ?: TimeZone.getDefault()
        // The zone and the instant are chosen separately: the zone comes from the city settings,
        // and the instant from the same network-clock fallback as getServerTimeMillis.
        val calendar = Calendar.getInstance(timeZone)

        val clock = TrueTimeClock.clock
        val millis = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                TrueTimeClock.now()
            }
        } catch (e: Throwable) {
            TrueTimeClock.now()
        }

        calendar.setTimeInMillis(millis)
        return calendar
    }

    @JvmStatic
    fun getLocalTimeZone(): TimeZone {
        val settings = DeviceUtils.instance?.getSettingsOrDefault()
        return settings?.localCityTmz ?: TimeZone.getDefault()
    }

    /** [getLocalTimeZone] as a property, the form the order parsers and jobs read it in. */
    @get:JvmName("localTimeZoneValue")
    val localTimeZone: TimeZone
        get() = getLocalTimeZone()

    /**
     * Reads the distances the application's distances helper keeps and returns a new
     * RouteDistance. Returns null when there is no distance holder or no entry for orderId.
     */
    @JvmStatic
    fun getDistanceAin(orderId: Long): RouteDistance? {
        val holder = DistanceRegistry.orderDistancesHelper
        if (holder != null) {
            // Holds the helper's monitor during the lookup and returns a new object that copies
            // distance and duration, not the stored entry.
            synchronized(holder) {
                val point = holder.distances[orderId] as DistanceRecord?
                if (point != null) {
                    return RouteDistance(point.distance, point.duration)
                }
            }
        }
        return null
    }

    @JvmStatic
    fun isLocalCityFlagSet(): Boolean {
        val settings = DeviceUtils.instance?.getSettingsOrDefault()
        // Returns false both when DeviceUtils has no instance and when the flag is off.
        return settings != null && settings.orderDownCoefficientAllowed
    }

    /**
     * The app's location tracker's latest fix (GPS first, then network); null when none is known
     * or the fix is a mock.
     */
    suspend fun awaitLocation(): Location? =
        AppComponentHolder.getAppComponent().locationTrackerProvider.get().refreshLastLocation()
}
