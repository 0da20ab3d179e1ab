package J0

import android.view.View

/** Listener for the window insets applied to a view; returns the insets to pass on. */
fun interface d0_2 {
    fun L(view: View?, insets: C0_2): C0_2
}
