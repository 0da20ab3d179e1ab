package z2

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import c.d_2
import y2.f_2

class a_2(
    private val owner: f_2,
    private val onAttach: () -> Unit
) {

    private val c: cb.d_2 = cb.d_2()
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
        owner.lifecycle.a(d_2(this, 2))
        // e is set last, so it marks only an attach that completed.
        e = true
    }
}
