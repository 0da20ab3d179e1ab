package app.callbacks

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer

/**
 * Releases a preview surface and the texture behind it once the camera is done with the surface
 * it was given (SwitchDispatcher.provideSurface). [kind] is kept as the callers pass it.
 */
class SurfaceCleanup(private val kind: Int, private val surface: Surface, private val texture: SurfaceTexture) :
    Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        surface.release()
        texture.release()
    }
}
