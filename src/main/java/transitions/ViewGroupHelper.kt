package transitions

import android.annotation.SuppressLint
import android.view.ViewGroup

/**
 * Stops and restarts layout passes of a view group while a transition runs. The method is public
 * from Android Q; older systems may lack it and then throw NoSuchMethodError, which callers catch.
 */
object ViewGroupHelper {
    @JvmStatic
    @SuppressLint("NewApi")
    fun setSuppressLayout(group: ViewGroup, suppress: Boolean) {
        group.suppressLayout(suppress)
    }
}
