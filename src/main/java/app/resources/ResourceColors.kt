package app.resources

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object ResourceColors {
    /** The colour resource [id] as an ARGB value, without a theme. */
    @JvmStatic
    fun getColor(resources: Resources, id: Int): Int = ResourcesCompat.getColor(resources, id, null)
}
