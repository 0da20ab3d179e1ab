// Stand-in for the camera library's internal device state-callback wrapper (CameraX keeps it
// internal): a CameraDevice.StateCallback that hands every call on to [callback] through
// [executor]. Own code, written from its caller app.callbacks.DeferredCall, whose last branch
// runs the error call.
package app.camera

import android.hardware.camera2.CameraDevice
import app.callbacks.DeferredCall
import java.util.concurrent.Executor

class ResultHolder(
    private val executor: Executor,
    @JvmField val callback: CameraDevice.StateCallback,
) : CameraDevice.StateCallback() {

    override fun onOpened(camera: CameraDevice) {
        executor.execute { callback.onOpened(camera) }
    }

    override fun onDisconnected(camera: CameraDevice) {
        executor.execute { callback.onDisconnected(camera) }
    }

    override fun onError(camera: CameraDevice, error: Int) {
        executor.execute(DeferredCall(this, error, camera, 10))
    }

    override fun onClosed(camera: CameraDevice) {
        executor.execute { callback.onClosed(camera) }
    }
}
