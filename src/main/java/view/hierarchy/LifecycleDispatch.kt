package view.hierarchy

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleDispatch(private val kind: Int,
                        private val first: Any?,
                        private val second: Any?) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // kind 0 removes the view from the Bridge on ON_DESTROY. Any other kind reacts only to
        // ON_CREATE.
        when (kind) {
            0 -> if (event == Lifecycle.Event.ON_DESTROY) (first as Bridge).removeCallback(second as DetailsView)
            else -> if (event == Lifecycle.Event.ON_CREATE) {
                val registry = first as c.B_2
                registry.e = F0.a_2.a(second as c.m_2)
                registry.c(registry.g)
            }
        }
    }
}
