// Stand-in for the camera library's internal availability tracker (CameraX keeps it internal):
// follows the platform's availability reports for one camera and holds the controller that
// reopens it. Own code, written from its caller app.ui.callbacks.ActionRunnable kind 18.
package app.camera

import android.hardware.camera2.CameraManager

class CameraAvailabilityCallback(
    private val cameraId: String,
    @JvmField val controller: CameraDeviceController
) : CameraManager.AvailabilityCallback() {

    @Volatile
    private var available = true

    override fun onCameraAvailable(cameraId: String) {
        if (cameraId == this.cameraId) available = true
    }

    override fun onCameraUnavailable(cameraId: String) {
        if (cameraId == this.cameraId) available = false
    }

    fun isAvailable(): Boolean = available
}
