// Stand-in for the camera library's camera implementation (CameraX keeps Camera2CameraImpl
// internal): the camera's state by code, the error of its last state change, its current capture
// session and the sessions it has configured. Own code, written from its caller
// app.camera3.ComponentHolder (kind 3: the session configuration's success and failure).
package camera2

import android.util.Log
import app.dispatch.CameraError
import core.CaptureSessionState

class Camera2Impl(@JvmField val cameraId: String) {

    /** The sessions configured on this camera. */
    class Sessions {
        private val sessions = ArrayList<CaptureSessionState>()

        /** Every configured session, as a copy. */
        fun all(): Collection<CaptureSessionState> = synchronized(sessions) { ArrayList(sessions) }
    }

    /** The outcome of the last session configuration, by [code]. */
    class SessionStatus(@JvmField val code: Int)

    @JvmField
    val sessions = Sessions()

    @JvmField
    var sessionStatus = SessionStatus(0)

    /** The capture session in use; null after [resetCaptureSession]. */
    @JvmField
    var captureSession: Any? = null

    private var stateCode = 0

    /** The error that came with the last state change, if any. */
    var lastError: CameraError? = null
        private set

    /** The camera's state, by code. */
    val state: Int
        get() = stateCode

    fun setState(state: Int) {
        updateState(state, null, false)
    }

    /** Moves to [state] with [error]; with [log] the change is written to the debug log. */
    fun updateState(state: Int, error: CameraError?, log: Boolean) {
        if (log) {
            debugLog("Transitioning camera internal state: $stateCode --> $state", null)
        }
        stateCode = state
        lastError = error
    }

    /** Drops the current capture session, so the next configuration starts a new one. */
    fun resetCaptureSession() {
        debugLog("Resetting Capture Session", null)
        captureSession = null
    }

    fun debugLog(message: String, error: Throwable?) {
        Log.d("Camera2CameraImpl", "{Camera@$cameraId} $message", error)
    }

    override fun toString(): String = "Camera@$cameraId"
}
