package transitions

import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager

/** Animates the next layout change of a view group; a null transition uses the default one. */
object TransitionManagerHelper {

    @JvmStatic
    fun beginDelayedTransition(sceneRoot: ViewGroup, transition: Transition?) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition)
    }

    @JvmStatic
    fun beginTransition(sceneRoot: ViewGroup, transition: Transition?) {
        beginDelayedTransition(sceneRoot, transition)
    }
}
