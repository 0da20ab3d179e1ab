/*
 * Keeps a MenuProvider in owner.callbacks only while the observed lifecycle is at or above
 * targetState. The matching enter event adds it and the matching down event removes it, and each
 * change is followed by owner.runnable. ON_DESTROY hands removal to owner.removeCallback instead.
 */
package view.hierarchy

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.core.view.MenuProvider

class LifecycleCallbackBinder(
    private val owner: Bridge,
    private val targetState: Lifecycle.State,
    private val callback: MenuProvider
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val change = owner.runnable
        val callbacks = owner.callbacks
        // Any other target yields null, which no event equals, so the callback is never added.
        val enterEvent = when (targetState) {
            Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
            Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
            else -> null
        }
        // Branches are checked in order, so ON_DESTROY is handled before the event returned by
        // Lifecycle.Event.downFrom.
        when (event) {
            enterEvent -> {
                callbacks.add(callback)
                change.run()
            }
            Lifecycle.Event.ON_DESTROY -> owner.removeCallback(callback)
            Lifecycle.Event.downFrom(targetState) -> {
                callbacks.remove(callback)
                change.run()
            }
            else -> {}
        }
    }
}
