/*
 * Hosts a full-screen CameraX preview and binds preview and still-capture use cases to the
 * fragment lifecycle. After the view is created, a posted CameraRunnable requests the camera
 * provider. Once cameraProvider is set, bindCameraUseCases unbinds everything and binds again
 * using the current facing, flash mode, aspect ratio and rotation. Facing and flash changes go
 * through this same rebind, so the whole pipeline is rebuilt on each change. Captures run their
 * callback on a single-thread executor that lives from onViewCreated to onDestroyView.
 */
package app.camera2

import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Trace
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dispatch3.UiActionDispatcher
import app.common.TraceNames
import app.utils.AppUtils
import app.lorrabex.coroutines.ObserverAdapter
import androidx.camera.core.impl.LensFacingCameraFilter
import androidx.camera.core.CameraSelector
import camera.core.CameraLensSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import threads.Threads
import androidx.camera.view.PreviewView
import androidx.camera.core.Camera
import androidx.camera.lifecycle.ProcessCameraProvider
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import java.util.LinkedHashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraXFragment : CameraController() {

    // CameraX
    lateinit var cameraExecutor: ExecutorService
    @JvmField var camera: Camera? = null
    override var cameraProvider: ProcessCameraProvider? = null
    /**
     * imageCapture holds the Preview use case; imageAnalysis, below, holds the ImageCapture use
     * case that takePicture uses.
     */
    @JvmField var imageCapture: Preview? = null
    @JvmField var imageAnalysis: ImageCapture? = null

    // Facing
    @JvmField var currentFacing: CameraFacing = CameraFacing.BACK

    // Flash
    @JvmField var flashMode: FlashMode = FlashMode.AUTO

    // View
    @JvmField var previewView: PreviewView? = null

    // Rotation
    val orientationListener by lazy { OrientationTracker(this, requireContext()) }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        previewView = PreviewView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        previewView?.keepScreenOn = true
        return previewView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new executor is created in each onViewCreated, so every view lifecycle gets its own
        // and a shut-down executor is never reused.
        cameraExecutor.shutdown()
        previewView = null
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        cameraExecutor = Executors.newSingleThreadExecutor()
        // Posted so that the provider request runs after the view is attached; action 0 starts
        // that request.
        previewView?.post(CameraRunnable(this, 0))
    }

    override fun bindCameraUseCases() {
        // Does nothing until the provider has been obtained.
        val cameraProvider = cameraProvider ?: return
        // 0 stands for 4:3, 1 for 16:9
        val screenAspectRatio = with(requireActivity()) {
            val size = Point()
            DisplayMetrics().also {
                windowManager.defaultDisplay.getMetrics(it)
            }.also {
                size.y = it.heightPixels
                size.x = it.widthPixels
            }
            val width = size.x
            val height = size.y
            // Picks whichever of 4:3 and 16:9 is nearer to the long-to-short side ratio, and ties
            // go to 4:3. For a 1080×2340 screen, 2340/1080 ≈ 2.167 is 0.389 from 16:9 and 0.833
            // from 4:3, so 1 is chosen.
            val previousRatio = max(width, height).toDouble() / min(width, height)
            when {
                abs(previousRatio - ratio43) <= abs(previousRatio - ratio169) -> {
                    0
                }
                else -> 1
            }
        }
        // Falls back to rotation 0 when the preview is not yet attached to a display.
        val rotation = previewView?.display?.rotation ?: 0

        val cameraSelector = LinkedHashSet<LensFacingCameraFilter>().apply {
            // 0 selects the front lens, 1 the back lens
            val lensFacing = if (currentFacing == CameraFacing.FRONT) 0 else 1
            this += LensFacingCameraFilter(lensFacing)
        }.let(::CameraLensSelector)

        imageCapture = Preview.Builder().apply {
            setTargetAspectRatio(screenAspectRatio)
            setTargetRotation(rotation)
        }.build()

        // The flash mode is fixed into the capture builder, which is why setFlashMode has to
        // rebind.
        imageAnalysis = ImageCapture.Builder().apply {
            setCaptureMode(1)
            setTargetAspectRatio(screenAspectRatio)
            setTargetRotation(rotation)
            setFlashMode(
                    when (flashMode) {
                        FlashMode.AUTO -> 0
                        FlashMode.ON -> 1
                        FlashMode.OFF -> 2
                    }
            )
        }.build()

        // The trace section is closed in finally, so it ends even when the main-thread check
        // throws.
        Trace.beginSection(TraceNames.sectionName("CX:unbindAll"))
        try {
            // Unbind use cases before rebinding
            Threads.checkMainThread()
            cameraProvider.unbindAll()
        } finally {
            Trace.endSection()
        }

        try {
            // Observers on the previous camera's zoom state are removed before a new camera
            // replaces it, so repeated rebinds do not stack observers.
            camera?.cameraInfo?.zoomState?.removeObservers(viewLifecycleOwner)
            camera = cameraProvider.bindToLifecycle(
                    /* lifecycleOwner= */ this,
                    cameraSelector,
                    imageCapture,
                    imageAnalysis
            )

            // Attach the viewfinder's surface provider to preview use case
            previewView?.surfaceProvider?.also { surfaceProvider ->
                val imageCapture = imageCapture ?: return@also
                // Connects the Preview use case to the view's surface; this step is skipped if
                // either one is missing.
                imageCapture.setSurfaceProvider(surfaceProvider)
            }

            val cameraInfo = camera?.cameraInfo
            // Zoom changes from the newly bound camera are forwarded to UiActionDispatcher with
            // code 23 for as long as the view lifecycle lasts.
            cameraInfo!!.zoomState.observe(
                    viewLifecycleOwner, ObserverAdapter(UiActionDispatcher(this, 23))
            )
        } catch (e: Exception) {
            // Any failure while binding or observing is logged and, when the host is
            // FotoapparatActivity, ends the activity with an error.
            AppUtils.log(logTag, "Use case binding failed")
            (activity as? FotoapparatActivity)?.apply {
                finishWithError()
            }
        }
    }

    @JvmField val ratio43 = 4.0 / 3.0
    @JvmField val ratio169 = 16.0 / 9.0

    override var facing: CameraFacing
        get() = currentFacing
        set(value) {
            // A request for the current facing, or for a lens the provider does not report, leaves
            // facing unchanged without rebinding; a provider that is not yet set counts as having
            // no lens.
            if (currentFacing != value) {
                if (value == CameraFacing.FRONT
                        && cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) == true) {
                    currentFacing = value
                    bindCameraUseCases()
                } else if (value == CameraFacing.BACK
                        && cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) == true) {
                    currentFacing = value
                    bindCameraUseCases()
                }
            }
        }

    override fun setFlashMode(mode: FlashMode) {
        // Rebinding only on an actual change avoids restarting the camera when the same mode is
        // selected again.
        if (flashMode != mode) {
            flashMode = mode
            bindCameraUseCases()
        }
    }

    override fun takePicture() {
        imageAnalysis?.apply {
            // The capture result reaches PhotoCaptureCallback on the single-thread executor, not
            // on the main thread.
            takePicture(cameraExecutor, PhotoCaptureCallback(this@CameraXFragment))

            // From API 23 on, a white flash overlay is scheduled 50 ms after the capture request
            // through CameraRunnable action 1.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                previewView
                        ?.rootView
                        ?.postDelayed(
                                CameraRunnable(this@CameraXFragment, 1),
                                50
                        )
            }
        }
    }

    override fun switchCamera() {
        // Toggles between back and front through the facing setter, so if the target lens is
        // missing this call changes nothing.
        facing = if (currentFacing == CameraFacing.BACK) {
            CameraFacing.FRONT
        } else {
            CameraFacing.BACK
        }

    }
}
