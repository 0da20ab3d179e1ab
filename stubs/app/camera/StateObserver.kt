// Stand-in for the camera library's internal state observer (CameraX keeps it internal): each
// registered observer is updated with itself. Own code, written from its caller
// app.ui.callbacks.ActionRunnable kind 22.
package app.camera

fun interface StateObserver {
    fun onUpdate(observer: StateObserver)
}
