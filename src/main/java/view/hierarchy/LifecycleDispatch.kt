package view.hierarchy

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleDispatch(private val kind: Int,
                        private val first: Any?,
                        private val second: Any?) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // kind 0 removes the view from the MenuHostHelper on ON_DESTROY. Any other kind reacts only to
        // ON_CREATE.
        when (kind) {
            0 -> if (event == Lifecycle.Event.ON_DESTROY) (first as MenuHostHelper).removeMenuProvider(second as MenuProvider)
            else -> if (event == Lifecycle.Event.ON_CREATE) {
                // The back dispatcher [first] takes the platform back dispatcher of the activity
                // [second] once it is created.
                (first as OnBackPressedDispatcher).setOnBackInvokedDispatcher((second as ComponentActivity).onBackInvokedDispatcher)
            }
        }
    }
}
