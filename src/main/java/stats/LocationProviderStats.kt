package stats

import app.settings.AppSettings
import java.util.concurrent.TimeUnit

/**
 * The periods in which the device's location providers were off, kept in the settings so they
 * survive restarts. [disabledSince] is -1 while the providers are on.
 */
object LocationProviderStats {
    /** Periods that ended longer ago than this are dropped. */
    val retentionMillis: Long = TimeUnit.DAYS.toMillis(1)

    /** When the providers went off, or -1; stored under TEMP_LOCATION_STAT_PROVIDERS_DIS_TIMESTAMP. */
    var disabledSince: Long = AppSettings.getLong("TEMP_LOCATION_STAT_PROVIDERS_DIS_TIMESTAMP", -1L)

    /**
     * The past (start, end) periods, read from TEMP_LOCATION_STAT_PROVIDERS_MAP, where each is
     * written as "start,end" and the periods are joined with ";". Malformed entries are skipped.
     */
    val periods: MutableList<Pair<Long, Long>> by lazy {
        val stored = AppSettings.getString("TEMP_LOCATION_STAT_PROVIDERS_MAP", null).orEmpty()
        stored.split(';').mapNotNullTo(ArrayList()) { entry ->
            val parts = entry.split(',')
            val start = parts.getOrNull(0)?.trim()?.toLongOrNull()
            val end = parts.getOrNull(1)?.trim()?.toLongOrNull()
            if (parts.size == 2 && start != null && end != null) Pair(start, end) else null
        }
    }
}
