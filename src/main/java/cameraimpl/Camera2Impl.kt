package cameraimpl

import android.hardware.camera2.CameraDevice
import android.util.Log
import android.hardware.camera2.CameraCaptureSession

/**
 * A camera opened through camera2: its open [device], the [state] it is in, the error code of its
 * last failed open ([openAttempts], 0 when none) and the capture sessions whose release has not
 * finished yet, each with the work that releases it.
 */
class Camera2Impl(val cameraId: String) {
    /** The states of the camera; [CameraStates.index] gives each its code. */
    enum class State {
        INITIALIZED,
        CLOSING,
        PENDING_OPEN,
        OPENING,
        RELEASING,
        REOPENING_QUIRK,
        REOPENING,
        OPENED,
        CONFIGURED,
        RELEASED
    }

    @Volatile
    var state: State = State.INITIALIZED

    var device: CameraDevice? = null

    var openAttempts: Int = 0

    val pendingReleases: MutableMap<CameraCaptureSession?, Any?> = LinkedHashMap()

    fun log(message: String, error: Throwable?) {
        Log.d("Camera2Impl", "{$cameraId} $message", error)
    }
}
