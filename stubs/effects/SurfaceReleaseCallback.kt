// Stand-in for the result callback a CameraX surface processor gives with its input surface (a
// lambda in the library): once the camera is done with the surface, the texture and the surface
// are released.
package effects

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.SurfaceRequest
import androidx.core.util.Consumer

class SurfaceReleaseCallback(
    private val processor: SurfaceProcessor,
    private val request: SurfaceRequest,
    private val texture: SurfaceTexture,
    private val surface: Surface
) : Consumer<SurfaceRequest.Result> {
    override fun accept(result: SurfaceRequest.Result) {
        texture.setOnFrameAvailableListener(null)
        texture.release()
        surface.release()
    }
}
