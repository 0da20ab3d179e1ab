// Stand-in for the camera library's capture session (CameraX keeps Camera2's CaptureSession
// internal): the surfaces the session was configured with and the listener told when one of them
// closes. Own code, written from its readers app.camera3.ComponentHolder and camera2.SurfaceCloseTask.
package core

class CaptureSessionState(private val surfaces: List<Any?>) {

    /** Told when a surface of this session closes; null when nobody listens. */
    @JvmField
    var closeListener: CloseListener? = null

    /** The surfaces the session was configured with. */
    fun surfaces(): List<Any?> = surfaces

    fun interface CloseListener {
        fun onSurfaceClosed(session: CaptureSessionState)
    }
}
