// Stand-in for CameraX's LiveData observer adapter (internal in the library): passes each value
// the LiveData publishes (an ObservedValue) to [observer] on [executor], while [active] is set.
package cameracore

import androidx.lifecycle.Observer
import app.tasks.DispatchTask
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ObserverWrapper(
    private val executor: Executor,
    @JvmField val observer: Observer<Any?>
) : Observer<Any?> {
    @JvmField
    val active = AtomicBoolean(true)

    override fun onChanged(value: Any?) {
        executor.execute(DispatchTask(16, this, value))
    }
}
