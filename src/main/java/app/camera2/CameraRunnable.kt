package app.camera2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.ContextCompat
import app.dispatch4.TaskRunnable
import app.executors.DirectExecutors
import app.dispatch.CallbackAdapter
import app.utils.ContextHolder
import app.views.ViewUtils
import camera.core.CameraXInitializer
import camera.core.ResolverTask
import camera.futures.FutureChains
import camera.provider.LifecycleCameraProvider
import camera.support.ProviderInitTask

/**
 * action 0 starts CameraX provider setup. Action 1 whitens the root view and schedules action 2
 * after 50 ms. Any other value clears that foreground.
 */
class CameraRunnable(
        val activity: CameraXFragment,
        val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // requireContext throws if the fragment is no longer attached.
                val context = activity.requireContext()
                val cameraProvider = LifecycleCameraProvider.instance
                // Reuse the pending CameraX initialization or start a new one
                val cameraXFuture = synchronized(cameraProvider.lock) {
                    var future = cameraProvider.cameraXFuture
                    if (future == null) {
                        val initializer = CameraXInitializer(context)
                        // The future is stored while the lock is still held, so concurrent callers
                        // share a single initialization.
                        future = CallbackToFutureAdapter.getFuture(ProviderInitTask(16, cameraProvider, initializer))
                        cameraProvider.cameraXFuture = future
                    }
                    future
                }
                val contextHolder = ContextHolder(context, 1)
                val resolverTask = ResolverTask(contextHolder, 23)
                val executor = DirectExecutors.get()
                val cameraProviderFuture = FutureChains.transform(
                        cameraXFuture, CallbackAdapter(resolverTask, 22), executor
                )
                // The result is handled on the context's main executor, where use cases must be
                // bound.
                cameraProviderFuture.addListener(
                        TaskRunnable(7, activity, cameraProviderFuture),
                        ContextCompat.getMainExecutor(activity.requireContext())
                )
            }
            1 -> {
                // A white foreground acts as a shutter flash and stays until a later action 2
                // clears it.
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
