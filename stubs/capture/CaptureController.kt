// Stand-in for the Camera2 capture control of CameraX (internal in the library): the clock capture
// results are stamped with, the result dispatcher and the capture callbacks registered with it.
package capture

import android.hardware.camera2.CameraCaptureSession
import android.os.SystemClock
import android.util.ArrayMap
import java.util.concurrent.Executor

class CaptureController {
    @JvmField
    val dispatcher = CaptureResultDispatcher()

    @JvmField
    val tracker = CaptureTracker()

    /** Now on the clock of the sensor timestamps (elapsed realtime, in nanoseconds). */
    fun currentTime(): Long = SystemClock.elapsedRealtimeNanos()

    /** The capture callbacks: those not yet attached to a session, and each with its executor. */
    class CaptureTracker {
        @JvmField
        val pending = HashSet<CameraCaptureSession.CaptureCallback>()

        @JvmField
        val callbacks = ArrayMap<CameraCaptureSession.CaptureCallback, Executor>()
    }
}
