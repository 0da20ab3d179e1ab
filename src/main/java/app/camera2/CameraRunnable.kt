/*
 * Runs one camera-fragment step chosen by action code: 0 requests the CameraX provider, 1 whitens
 * the preview's root view, and any other code clears that overlay. Running 1 and then 2 fifty
 * milliseconds later therefore gives a short white flash.
 */
package app.camera2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import app.dispatch4.TaskRunnable
import app.views.ViewUtils
import androidx.camera.lifecycle.ProcessCameraProvider

class CameraRunnable(
        val activity: CameraXFragment,
        val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val context = activity.requireContext()
                // The process-wide provider reuses a pending CameraX initialization or starts one.
                val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
                // The listener runs on the main executor once the provider future completes, and
                // the future is passed on to TaskRunnable with code 7.
                cameraProviderFuture.addListener(
                        TaskRunnable(7, activity, cameraProviderFuture),
                        ContextCompat.getMainExecutor(activity.requireContext())
                )
            }
            1 -> {
                activity.previewView
                        ?.rootView
                        ?.foreground = ColorDrawable(Color.WHITE)

                activity.previewView
                        ?.rootView
                        ?.postDelayed(CameraRunnable(activity, 2), 50)
            }
            else -> {
                activity.previewView
                        ?.rootView
                        ?.let { ViewUtils.clearForeground(it) }
            }
        }
    }
}
