package themes

import android.content.Context
import android.util.TypedValue

/** Looks up attributes in the theme of a context. */
object AppUpdateManagerHolder {

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    @JvmStatic
    fun resolveThemeAttr(context: Context, attrResId: Int): TypedValue? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attrResId, value, true)) value else null
    }

    /** The same lookup as [resolveThemeAttr]. */
    @JvmStatic
    fun resolveThemeValue(context: Context, attrResId: Int): TypedValue? = resolveThemeAttr(context, attrResId)

    /**
     * The attribute's value in the context's theme. A theme without it fails, naming [component],
     * the class that needs the attribute.
     */
    @JvmStatic
    fun resolveAttribute(context: Context, component: String?, attrResId: Int): TypedValue =
        resolveThemeAttr(context, attrResId) ?: throw IllegalArgumentException(
            "The $component requires a value for the " +
                context.resources.getResourceName(attrResId) +
                " attribute to be set in your app theme."
        )

    /** The same lookup as [resolveAttribute], for a view's class. */
    @JvmStatic
    fun resolveViewAttr(context: Context, component: String?, attrResId: Int): TypedValue =
        resolveAttribute(context, component, attrResId)
}
