package app.camera

import android.hardware.camera2.CameraDevice

/** The camera state callback of a list of callbacks: each state change is told to every one, in order. */
class OrdersTagCommand(callbacks: List<CameraDevice.StateCallback>) : CameraDevice.StateCallback() {
    private val callbacks = ArrayList(callbacks)

    override fun onOpened(camera: CameraDevice) {
        for (callback in callbacks) {
            callback.onOpened(camera)
        }
    }

    override fun onClosed(camera: CameraDevice) {
        for (callback in callbacks) {
            callback.onClosed(camera)
        }
    }

    override fun onDisconnected(camera: CameraDevice) {
        for (callback in callbacks) {
            callback.onDisconnected(camera)
        }
    }

    override fun onError(camera: CameraDevice, error: Int) {
        for (callback in callbacks) {
            callback.onError(camera, error)
        }
    }
}
