// Stand-in for the state of AndroidX's process lifecycle owner (private in the library, its fields
// shrunk to single letters by the original build and read under those names): [a] started
// activities, [b] resumed activities, [c] whether ON_PAUSE was sent, [d] whether ON_STOP was sent,
// [f] the process's lifecycle registry.
package processlifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ProcessLifecycleState : LifecycleOwner {
    @JvmField
    var a = 0

    @JvmField
    var b = 0

    @JvmField
    var c = true

    @JvmField
    var d = true

    @JvmField
    val f = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = f
}
