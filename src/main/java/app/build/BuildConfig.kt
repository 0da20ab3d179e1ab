package app.build

import app.maps.util.AppType
import java.util.Locale

/** Build-time settings of this flavor. */
object BuildConfig {

    /** The services (app type values, lower case) this build lets drivers register for: every one it knows. */
    @JvmField
    val ALLOWED_WCITY: Set<String> = AppType.entries.map { it.value.lowercase(Locale.ROOT) }.toSet()
}
