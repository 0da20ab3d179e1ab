package J0

import android.view.View

/** Listener for the start, cancel and end of a view's animation. */
interface e_2 {

    fun m(view: View)

    fun V(view: View)

    fun y(view: View)
}
