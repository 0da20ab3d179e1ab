// Stand-in for CameraX's take-picture request (internal in the library): the executor its results
// are delivered on and the callback that receives them.
package capture

import android.graphics.Bitmap
import androidx.camera.core.ImageCapture
import java.util.concurrent.Executor

class PictureRequest(@JvmField val executor: Executor, @JvmField val callback: Callback) {

    /** Receives one capture's results; [owner] is the screen that asked for the picture. */
    interface Callback {
        val owner: Any?

        fun onResult(results: ImageCapture.OutputFileResults)

        fun onBitmap(bitmap: Bitmap)
    }
}
