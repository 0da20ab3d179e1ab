/*
 * Ends a running animator once the lifecycle owner stops, jumping it to its end values; every
 * other callback does nothing.
 */
package app.util4

import android.animation.ValueAnimator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.maps.render.MapRenderer

class AnimationLifecycleObserver : DefaultLifecycleObserver {
    var animator: ValueAnimator? = null
    /**
     * Read by MarkerAnimationListener on each animation frame; while it is null, those frames draw
     * nothing.
     */
    var marker: MapRenderer? = null
    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStart(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {
        if (animator?.isRunning == true) {
            animator?.end()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {}
}
