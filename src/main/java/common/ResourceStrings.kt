package common

import android.content.Context

object ResourceStrings {
    /** The text of string resource [id] in the context's locale. */
    @JvmStatic
    fun get(context: Context, id: Int): String = context.getString(id)
}
