package G

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Window insets helper for the screens that pad their root view by the system bars.
 */
object f_2 {

    /**
     * Calls [block] with [view] and the insets each time insets are dispatched to [view], and
     * passes the insets on unconsumed. Insets are requested again at once, so a view that is
     * already attached gets the block applied without waiting for the next dispatch.
     */
    @JvmStatic
    fun p(view: View, block: (View, WindowInsetsCompat) -> Any?) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            block(target, insets)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}
