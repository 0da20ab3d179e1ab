// Stand-in for a listener waiting for one capture result (internal in CameraX's Camera2 layer):
// it accepts the result it waits for, after which it is dropped.
package capture

import android.hardware.camera2.TotalCaptureResult

fun interface CaptureListener {
    fun accepts(result: TotalCaptureResult): Boolean
}
