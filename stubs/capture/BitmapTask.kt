// Stand-in for CameraX's task that hands a capture's preview bitmap to the request's callback
// (a lambda in the library); it runs on the request's executor.
package capture

import android.graphics.Bitmap

class BitmapTask(private val request: PictureRequest, private val bitmap: Bitmap) : Runnable {
    override fun run() {
        request.callback.onBitmap(bitmap)
    }
}
