package z2

import android.os.Bundle
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

class a_2(
    private val owner: SavedStateRegistryOwner,
    private val onAttach: () -> Unit
) {

    private val c = SafeIterableMap<String, SavedStateRegistry.SavedStateProvider>()
    private var f: Bundle? = null
    private var e: Boolean = false
    private var g: Boolean = false
    private val d: MutableMap<String, Any> = LinkedHashMap()
    var h: Boolean = true

    /**
     * Runs the attach callback and starts observing the owner's lifecycle.
     *
     * @throws IllegalStateException if the owner's lifecycle is no longer INITIALIZED or if
     * this was already attached.
     */
    fun a() {
        if (owner.lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during owner's initialization stage"
            )
        }
        if (e) {
            throw IllegalStateException("SavedStateRegistry was already attached.")
        }
        // onAttach runs before the observer is added and before e is set. If it throws, nothing is
        // registered and the call may be made again.
        onAttach()
        // Saving state is allowed from ON_START until ON_STOP.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                h = true
            } else if (event == Lifecycle.Event.ON_STOP) {
                h = false
            }
        })
        // e is set last, so it marks only an attach that completed.
        e = true
    }
}
