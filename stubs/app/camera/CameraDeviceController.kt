// Stand-in for the camera library's internal camera controller (CameraX keeps it internal; a
// device is not rebuilt here): opens one camera through the platform CameraManager, keeps its
// state code (see [CameraStates]), the error of its last failed open and the configs still
// waiting before a close. Own code, written from its caller app.ui.callbacks.ActionRunnable
// kinds 16 and 18.
package app.camera

import android.annotation.SuppressLint
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.util.Log

class CameraDeviceController(
    private val cameraManager: CameraManager,
    private val cameraId: String,
    private val handler: Handler = Handler(Looper.getMainLooper())
) {
    @Volatile
    @JvmField
    var state: Int = CameraStates.INITIALIZED

    /** The CameraDevice.StateCallback error of the last failed open, 0 when none. */
    @JvmField
    var errorCode: Int = 0

    @JvmField
    var closeConfigPending: Boolean = false

    @JvmField
    var closeConfigActive: Boolean = false

    /** Configs whose release has not finished yet, each with the work that releases it. */
    @JvmField
    val pendingConfigs: MutableMap<Any, Any?> = LinkedHashMap()

    /** Reopens the camera after a failed open, after a short wait. */
    @JvmField
    val recovery = Recovery()

    private var device: CameraDevice? = null

    fun debugLog(message: String, error: Throwable?) {
        Log.d(TAG, "{$cameraId} $message", error)
    }

    /** Lets the device go; a releasing controller ends released, any other one back at the start. */
    fun closeComplete() {
        device?.close()
        device = null
        state = if (state == CameraStates.RELEASING) CameraStates.RELEASED else CameraStates.INITIALIZED
    }

    /** Opens the camera unless it is already opening or open. */
    fun tryOpen(fromScheduledReopen: Boolean) {
        if (state == CameraStates.OPENING || state == CameraStates.OPENED) return
        tryForceOpen(fromScheduledReopen)
    }

    /** Opens the camera whatever state it is in. */
    @SuppressLint("MissingPermission")
    fun tryForceOpen(fromScheduledReopen: Boolean) {
        debugLog("Opening camera" + if (fromScheduledReopen) " (scheduled reopen)" else "", null)
        state = CameraStates.OPENING
        try {
            cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) {
                    device = camera
                    errorCode = 0
                    state = CameraStates.OPENED
                }

                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    device = null
                    state = CameraStates.INITIALIZED
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    camera.close()
                    device = null
                    errorCode = error
                    state = CameraStates.REOPENING
                    debugLog("Device error: ${errorName(error)}", null)
                }
            }, handler)
        } catch (e: Exception) {
            // No permission or no such camera: the controller waits for the next open.
            debugLog("Unable to open camera", e)
            state = CameraStates.PENDING_OPEN
        }
    }

    inner class Recovery {
        fun start() {
            handler.postDelayed({ tryOpen(true) }, REOPEN_DELAY_MS)
        }
    }

    companion object {
        private const val TAG = "CameraDeviceController"
        private const val REOPEN_DELAY_MS = 700L

        fun errorName(errorCode: Int): String = when (errorCode) {
            0 -> "ERROR_NONE"
            CameraDevice.StateCallback.ERROR_CAMERA_IN_USE -> "ERROR_CAMERA_IN_USE"
            CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE -> "ERROR_MAX_CAMERAS_IN_USE"
            CameraDevice.StateCallback.ERROR_CAMERA_DISABLED -> "ERROR_CAMERA_DISABLED"
            CameraDevice.StateCallback.ERROR_CAMERA_DEVICE -> "ERROR_CAMERA_DEVICE"
            CameraDevice.StateCallback.ERROR_CAMERA_SERVICE -> "ERROR_CAMERA_SERVICE"
            else -> "UNKNOWN ERROR"
        }
    }
}
