// Stand-in for CameraX's default surface processor (internal in the library): takes the camera's
// input surface as a SurfaceTexture on its own GL thread and keeps the output surfaces; the GL
// drawing itself is not rebuilt (see GlRenderer). Input and output requests run as DispatchTask
// kinds 20 and 19.
package effects

import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import app.tasks.DispatchTask
import java.util.concurrent.Executor

open class SurfaceProcessor : androidx.camera.core.SurfaceProcessor, SurfaceTexture.OnFrameAvailableListener {
    private val glThreadHolder = HandlerThread("GL Thread").apply { start() }

    @JvmField
    val glHandler = Handler(glThreadHolder.looper)

    @JvmField
    val glExecutor = Executor { glHandler.post(it) }

    @JvmField
    val renderer = GlRenderer()

    @JvmField
    val pendingTasks: MutableList<Runnable> = ArrayList()

    @JvmField
    val outputSurfaces: MutableMap<SurfaceOutput, Surface> = LinkedHashMap()

    /** Input surfaces asked for and not cancelled. */
    @JvmField
    var inputCount = 0

    init {
        glExecutor.execute { renderer.init() }
    }

    override fun onInputSurface(request: SurfaceRequest) {
        glExecutor.execute(DispatchTask(20, this, request))
    }

    override fun onOutputSurface(surfaceOutput: SurfaceOutput) {
        glExecutor.execute(DispatchTask(19, this, surfaceOutput))
    }

    /** Latches each new camera frame into the input texture. */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        surfaceTexture.updateTexImage()
    }
}
