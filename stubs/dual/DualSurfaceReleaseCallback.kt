// Stand-in for the result callback of a dual processor's input surface (a lambda in CameraX): once
// the camera is done with it, the texture is dropped from the processor and released with the
// surface.
package dual

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer

class DualSurfaceReleaseCallback(
    private val processor: DualSurfaceProcessor,
    private val texture: SurfaceTexture,
    private val surface: Surface
) : Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        texture.setOnFrameAvailableListener(null)
        if (processor.primaryTexture === texture) processor.primaryTexture = null
        if (processor.secondaryTexture === texture) processor.secondaryTexture = null
        texture.release()
        surface.release()
    }
}
