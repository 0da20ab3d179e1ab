// Stand-in for CameraX's request for the first capture result at or after a given time (internal
// in the library): the completer receives that result.
package futuretasks

import android.hardware.camera2.CaptureResult
import androidx.concurrent.futures.CallbackToFutureAdapter
import capture.CaptureController
import capture.CaptureListener

class TimedRequest(
    private val controller: CaptureController,
    private val time: Long
) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val listener = CaptureListener { result ->
            val timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP)
            val accepted = timestamp != null && timestamp >= time
            if (accepted) completer.set(result)
            accepted
        }
        controller.dispatcher.listeners.add(listener)
        return "waitForResult[time=$time]"
    }
}
