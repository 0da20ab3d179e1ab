/*
 * Registers itself with the given lifecycle when constructed, and when that lifecycle reaches
 * ON_DESTROY it dismisses whatever is stored in the mutable dialog field. Callers assign dialog
 * after construction; while it is null, the destroy callback does nothing.
 */
package app.util4

import kotlinx.coroutines.Job
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RepositoryWrapper
import app.picker.PickerDialogController
import coroutines.ScopeFactory

class DialogLifecycleObserver(val crossCityPhonesUtils: RepositoryWrapper, lifecycle: Lifecycle) : LifecycleObserver {
    var dialog: PickerDialogController? = null
    var job: Job? = null

    init {
        lifecycle.addObserver(this)
    }

    val pending = ArrayList<Any>()
    val scope = ScopeFactory.create()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dialog?.dismiss()
    }
}
