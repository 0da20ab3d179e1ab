// Stand-in for CameraX's dual surface processor (internal in the library): like SurfaceProcessor,
// but with a primary and a secondary camera input. Input and output requests run as DispatchTask
// kinds 22 and 23.
package dual

import android.graphics.SurfaceTexture
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import app.tasks.DispatchTask
import effects.SurfaceProcessor

class DualSurfaceProcessor : SurfaceProcessor() {
    @JvmField
    var primaryTexture: SurfaceTexture? = null

    @JvmField
    var secondaryTexture: SurfaceTexture? = null

    override fun onInputSurface(request: SurfaceRequest) {
        glExecutor.execute(DispatchTask(22, this, request))
    }

    override fun onOutputSurface(surfaceOutput: SurfaceOutput) {
        glExecutor.execute(DispatchTask(23, this, surfaceOutput))
    }

    /** Latches the secondary frame along with each primary one. */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        surfaceTexture.updateTexImage()
        secondaryTexture?.updateTexImage()
    }
}
