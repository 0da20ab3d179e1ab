package app.driverrating

import kotlinx.coroutines.SupervisorJob
import app.rating.service.RatingService
import app.settings.BooleanPreference
import app.settings.LocationRatingPreference
import app.settings.AppSettings as PreferenceStore
import app.settings.TypedPreference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class DriverRatingManager(val ratingRepository: RatingService) {
    /**
     * The empty handler swallows load failures. The finally block still clears refreshing.
     */
    val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }
    )

    companion object {
        val ratingKey = LocationRatingPreference(0)

        /** The driver's stored rating, as the profile screen shows it. */
        @JvmStatic
        fun loadRating(): Float = ratingKey.getRating()
        var ratingList: List<*>? = null
        // Read once when the class loads, from the stored "DRIVER_LEVEL", which defaults to 0.
        var ratingLevel = DriverLevel.from(PreferenceStore.getInt("DRIVER_LEVEL", 0), false)
        @Volatile
        var refreshing: Boolean = false
        // -1 means never. Then abs(now + 1) far exceeds both limits, so the first call proceeds.
        var lastAttemptTime: Long = -1
        var lastRefreshTime: Long = -1

        val ratingApFlag = TypedPreference("DRIVER_RATING_AP", 0)
        val blockPoolLessFlag = TypedPreference("DRIVER_RATING_AP_BLOCK_POOL_LESS", 0)
        val blockIlsLessFlag = TypedPreference("DRIVER_RATING_AP_BLOCK_ILS_LESS", 0)
        val disableGeoLessFlag = TypedPreference("DRIVER_RATING_AP_DISABLE_GEO_LESS", 0)
        val ilsHideBAndCoefLessFlag = TypedPreference("DRIVER_RATING_AP_ILS_HIDE_B_AND_COEF_LESS", 0)

        val ilsOnlyViewWithLowRateFlag =
            BooleanPreference("DRIVER_RATING_AP_ILS_ONLY_VIEW_WITH_LOW_RATE", false)

        val commissionFreeGeoFlag = TypedPreference("DRIVER_RATING_SETT_comission_free_geo", 0)
        val availabilityOfCheckListFlag = TypedPreference("DRIVER_RATING_SETT_availability_of_check_list", 0)
    }

    /**
     * Forgets the loaded ratings and both refresh times, so the next refresh runs at once. Used
     * when the driver's session is reset.
     */
    fun reset() {
        ratingList = null
        lastRefreshTime = -1
        lastAttemptTime = -1
    }

    /** Fills [order]'s driver rating with the driver's stored AP rating (0 when unset). */
    fun fillDriverRating(order: app.order3.Order) {
        order.driverRating = ratingApFlag.getInt(0)
    }

    /**
     * Starts a rating refresh unless one is running. Without [force] it waits 30 minutes
     * after the last refresh and 1 minute after the last attempt.
     */
    fun refreshRating(force: Boolean) {
        synchronized(DriverRatingManager) {
        if (!refreshing) {
            if (!force) {
                // abs makes a clock moved back by 10 minutes count as 10 minutes elapsed.
                val sinceRefresh: Long = abs(System.currentTimeMillis() - lastRefreshTime)
                val unit = TimeUnit.MINUTES
                // The limits are 1,800,000 ms and 60,000 ms. A call 20 minutes after a refresh
                // returns.
                if (sinceRefresh <= unit.toMillis(30L) ||
                    abs(System.currentTimeMillis() - lastAttemptTime) <= unit.toMillis(1L)) {
                    return
                }
            }
            // Set before launching, so a failed load still blocks retries for 1 minute.
            // lastRefreshTime changes only on success.
            lastAttemptTime = System.currentTimeMillis()
            refreshing = true
            scope.launch {
                try {
                    ratingRepository.loadRating()
                    lastRefreshTime = System.currentTimeMillis()
                } finally {
                    // This runs on failure and on cancellation too, so refreshing never stays
                    // stuck true.
                    refreshing = false
                }
            }
        }
        }
    }

}
