// Stand-in for the camera library's internal batching dispatcher (CameraX keeps it internal):
// items collect in [pending] under [lock] and are handed on together to [sink]. Own code,
// written from its caller app.ui.callbacks.ActionRunnable kind 21.
package app.camera

class BatchDispatcher(private val sink: (List<Any?>) -> Unit) {

    @JvmField
    val lock = Any()

    @JvmField
    val pending: MutableList<Any?> = ArrayList()

    /** Hands a copy of [batch] to the sink, so clearing [pending] afterwards doesn't touch it. */
    fun dispatch(batch: List<Any?>) {
        sink(ArrayList(batch))
    }
}
