// Stand-in for the camera library's internal capture-callback wrapper (CameraX keeps it internal):
// a CameraCaptureSession.CaptureCallback that hands every call on to [callback] through
// [executor]. Own code, written from its callers (app.camera3.ComponentHolder wraps the listener
// of captureBurst/setRepeatingRequest with it; app.callbacks.DeferredCall kind 9 runs the aborted
// sequence call).
package camera2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.view.Surface
import app.callbacks.DeferredCall
import java.util.concurrent.Executor

class CaptureCallbackAdapter(
    private val executor: Executor,
    @JvmField val callback: CameraCaptureSession.CaptureCallback?,
) : CameraCaptureSession.CaptureCallback() {

    override fun onCaptureStarted(session: CameraCaptureSession, request: CaptureRequest, timestamp: Long, frameNumber: Long) {
        val target = callback ?: return
        executor.execute { target.onCaptureStarted(session, request, timestamp, frameNumber) }
    }

    override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
        val target = callback ?: return
        executor.execute { target.onCaptureProgressed(session, request, partialResult) }
    }

    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        val target = callback ?: return
        executor.execute { target.onCaptureCompleted(session, request, result) }
    }

    override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: CaptureFailure) {
        val target = callback ?: return
        executor.execute { target.onCaptureFailed(session, request, failure) }
    }

    override fun onCaptureSequenceCompleted(session: CameraCaptureSession, sequenceId: Int, frameNumber: Long) {
        val target = callback ?: return
        executor.execute { target.onCaptureSequenceCompleted(session, sequenceId, frameNumber) }
    }

    override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) {
        if (callback == null) return
        executor.execute(DeferredCall(this, sequenceId, session, 9))
    }

    override fun onCaptureBufferLost(session: CameraCaptureSession, request: CaptureRequest, target: Surface, frameNumber: Long) {
        val listener = callback ?: return
        executor.execute { listener.onCaptureBufferLost(session, request, target, frameNumber) }
    }
}
