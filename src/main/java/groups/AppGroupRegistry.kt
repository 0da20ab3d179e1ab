package groups

import app.maps.util.AppType
import ru.seltetia.android.pult.R

/** The "what's new" entries of one app type; [AppType.UNKNOWN] holds the ones for every type. */
data class AppGroup(val appType: AppType, val items: List<String>)

/** The "what's new" entries shipped with this version, read from the app's resources. */
object AppGroupRegistry {

    val groups: List<AppGroup>
        get() = listOf(
            AppGroup(
                AppType.UNKNOWN,
                com.bumptech.glide.c_2.context.resources.getStringArray(R.array.whats_new_items).toList()
            )
        )
}
