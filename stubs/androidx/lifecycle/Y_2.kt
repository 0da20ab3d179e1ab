// Stand-in for the camera library's internal scheduled reopen, kept under the shrunk name its
// caller uses (CameraX keeps it internal): [b] is set when the reopen is cancelled, [d] is the
// availability callback whose controller it reopens. Own code, written from its caller
// app.ui.callbacks.ActionRunnable kind 18.
package androidx.lifecycle

class Y_2(@JvmField val d: Any?) {

    @JvmField
    var b: Boolean = false
}
