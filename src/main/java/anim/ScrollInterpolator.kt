package anim

import android.view.animation.Interpolator

/**
 * The easing curves of a drag that scrolls its list; [kind] picks the curve.
 * Kind 5 starts slowly and speeds up (t^5), for the time a scroll has lasted; kind 6 rises fast
 * and levels off at 1 ((t - 1)^5 + 1), for how far the dragged row is past the list's edge.
 */
class ScrollInterpolator(private val kind: Int) : Interpolator {

    override fun getInterpolation(input: Float): Float = when (kind) {
        5 -> input * input * input * input * input
        6 -> {
            val t = input - 1.0f
            t * t * t * t * t + 1.0f
        }
        else -> throw IllegalArgumentException("Unknown interpolator kind $kind")
    }
}
