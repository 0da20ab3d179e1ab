package resources

import android.content.Context

object ResourceUtils {
    /** The id of the app's drawable called [name], or 0 when the app has none of that name. */
    @JvmStatic
    fun getDrawableId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)
}
