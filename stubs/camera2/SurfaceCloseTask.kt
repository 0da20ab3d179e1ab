// Stand-in for the camera library's surface-closed notice task (CameraX posts it to the camera
// executor): tells [listener] that a surface of [session] has closed. [kind] is the task's kind as
// its caller app.camera3.ComponentHolder gives it (0, the surface-closed notice).
package camera2

import core.CaptureSessionState

class SurfaceCloseTask(
    @JvmField val kind: Int,
    private val listener: CaptureSessionState.CloseListener,
    private val session: CaptureSessionState,
) : Runnable {
    override fun run() {
        listener.onSurfaceClosed(session)
    }
}
