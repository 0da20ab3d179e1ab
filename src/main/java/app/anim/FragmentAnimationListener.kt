package app.anim

import android.view.View
import android.view.animation.Animation
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment

/**
 * End of a layer panel's animation; kind 2 is the minimalkas filter panel sliding out, after
 * which the panel is gone (showFilter makes it visible again before sliding it in).
 */
class FragmentAnimationListener(private val fragment: LayerMinimalkasFragment, private val kind: Int) :
    Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationRepeat(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        if (kind == 2) {
            fragment.binding?.segmentLayout?.visibility = View.GONE
        }
    }
}
