package app.camera2

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import app.dispatch4.TaskRunnable
import app.utils.AppUtils
import camera.CaptureState
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity

/**
 * Takes the still that [CameraXFragment.takePicture] asked for. The frame is turned upright and
 * handed to the hosting [FotoapparatActivity] as its bitmap, which then asks to confirm the photo;
 * a failed capture goes down the activity's camera error path.
 */
class PhotoCaptureCallback(private val fragment: CameraXFragment) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        val photo = try {
            upright(image.toBitmap(), image.imageInfo.rotationDegrees)
        } finally {
            image.close()
        }
        val activity = fragment.activity as? FotoapparatActivity ?: return
        activity.runOnUiThread {
            activity.bitmap = photo
            TaskRunnable(9, activity, CaptureState.CONFIRM_PHOTO).run()
        }
    }

    override fun onError(exception: ImageCaptureException) {
        AppUtils.log(fragment.logTag, "Photo capture failed: " + exception.message)
        val activity = fragment.activity as? FotoapparatActivity ?: return
        activity.runOnUiThread { activity.finishWithError() }
    }

    private fun upright(frame: Bitmap, rotationDegrees: Int): Bitmap {
        if (rotationDegrees == 0) return frame
        val matrix = Matrix()
        matrix.postRotate(rotationDegrees.toFloat())
        return Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, matrix, true)
    }
}
