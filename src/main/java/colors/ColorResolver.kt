package colors

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat

/**
 * Resolves colour resources against a context's theme, and checks granted permissions the same
 * compatible way.
 */
object ColorResolver {

    /** The colour [colorRes] as an ARGB int, resolved against the context's theme. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The colour [colorRes] as an ARGB int, resolved without a theme. */
    @JvmStatic
    fun getColor(resources: Resources, colorRes: Int): Int = androidx.core.content.res.ResourcesCompat.getColor(resources, colorRes, null)

    @JvmStatic
    fun resolve(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for [permission]. */
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}
