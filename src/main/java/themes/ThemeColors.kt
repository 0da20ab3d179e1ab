package themes

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Colours looked up for views that may be shown before the theme is fully set up. */
object ThemeColors {

    /** The colour resource, or null when it does not exist. */
    @JvmStatic
    fun colorOrNull(context: Context, @ColorRes colorRes: Int): Int? = try {
        ContextCompat.getColor(context, colorRes)
    } catch (e: Resources.NotFoundException) {
        null
    }
}
