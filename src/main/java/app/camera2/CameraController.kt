package app.camera2

import androidx.fragment.app.Fragment
import coroutines.ExceptionHandlers
import coroutines.ScopeFactory
import dispatch.IoDispatcher
import app.form.AppHelpers

/**
 * Base for camera fragments. Subclasses supply lens facing, flash mode, capture and camera
 * switching.
 */
abstract class CameraController : Fragment() {

    @JvmField
    val logTag = "TGFCamera"

    init {
        ScopeFactory.createScope(
                AppHelpers.withErrorHandler(IoDispatcher.instance)
                        .plus(NoOpExceptionHandler(ExceptionHandlers.logging))
        )
        ScopeFactory.createMainScope()
    }

    abstract var facing: CameraFacing
    abstract fun setFlashMode(mode: FlashMode)
    abstract fun takePicture()
    abstract fun switchCamera()
}
