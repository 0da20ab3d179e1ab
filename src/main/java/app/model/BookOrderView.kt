package app.model

import android.content.Context

/** Shared preferences of a module, under the module's own file name. */
class BookOrderView(context: Context, name: String) {
    val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
