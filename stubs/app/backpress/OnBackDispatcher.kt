// Stand-in for androidx.activity's ComponentActivity step that links its back dispatcher to the
// platform's back-invoked dispatcher once the activity is created (the library keeps it private).
package app.backpress

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class OnBackDispatcher(private val activity: ComponentActivity) {
    fun addObserverForBackInvoker(dispatcher: OnBackPressedDispatcher) {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
            }
        })
    }
}
