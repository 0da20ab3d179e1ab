// Stand-in for the show-and-hide timing of the Media3 player controls, which the library keeps
// internal: each tap keeps the controls shown for [hideDelayMs] more; [q] and [r] are the
// animations of the rewind and fast-forward buttons.
package n2

import android.animation.Animator
import android.view.View

class v_2(
    private val controls: View,
    @JvmField val q: Animator,
    @JvmField val r: Animator,
    private val hideDelayMs: Long
) {

    private val hide = Runnable { controls.visibility = View.GONE }

    fun g() {
        controls.visibility = View.VISIBLE
        controls.removeCallbacks(hide)
        controls.postDelayed(hide, hideDelayMs)
    }
}
