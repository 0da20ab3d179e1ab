package drawables

import android.content.Context

/** Looks drawables up by their resource name, for art that only some builds ship. */
object Drawables {

    /** The id of the drawable called [name] in the app's package, or null when there is none. */
    fun findByName(context: Context, name: String): Int? {
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id != 0) id else null
    }
}
