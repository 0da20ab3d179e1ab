/*
 * Abstract fragment base that declares what a concrete camera fragment must supply: use-case
 * binding, flash control, capture, lens switching, and the provider and facing properties.
 */
package app.camera2

import androidx.fragment.app.Fragment
import coroutines.ExceptionHandlers
import coroutines.ScopeFactory
import dispatch.IoDispatcher
import app.form.AppHelpers
import androidx.camera.lifecycle.ProcessCameraProvider

abstract class CameraController : Fragment() {

    @JvmField
    val logTag = "TGFCamera"

    /**
     * Each instance builds an IO-dispatcher scope, wrapped with an error handler and a
     * logging-based exception handler, and also a main scope.
     */
    init {
        ScopeFactory.createScope(
                AppHelpers.withErrorHandler(IoDispatcher.instance)
                        .plus(NoOpExceptionHandler(ExceptionHandlers.logging))
        )
        ScopeFactory.createMainScope()
    }

    /** Set once the camera provider is ready; use cases are bound through it. */
    abstract var cameraProvider: ProcessCameraProvider?

    abstract var facing: CameraFacing
    abstract fun bindCameraUseCases()
    abstract fun setFlashMode(mode: FlashMode)
    abstract fun takePicture()
    abstract fun switchCamera()
}
