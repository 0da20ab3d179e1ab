package app.camera

import android.hardware.camera2.CameraDevice

/** The camera state callback of an empty callback list: no one is told of any state change. */
class ServiceClient : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {
        // No callback was registered, so an opened camera is not reported anywhere.
    }

    override fun onDisconnected(camera: CameraDevice) {
        // No callback was registered, so a disconnect is not reported anywhere.
    }

    override fun onError(camera: CameraDevice, error: Int) {
        // No callback was registered, so an error is not reported anywhere.
    }
}
