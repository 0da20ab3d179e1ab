// Stand-in for the event callback a CameraX surface processor gives with each output surface (a
// lambda in the library): when the output asks to be closed, the processor forgets it and closes
// it. Kind 1 serves the single-input processor, kind 2 the dual one (a subclass of it).
package surface

import androidx.camera.core.SurfaceOutput
import androidx.core.util.Consumer
import effects.SurfaceProcessor

class OutputCloseCallback(
    private val kind: Int,
    private val processor: SurfaceProcessor,
    private val output: SurfaceOutput
) : Consumer<SurfaceOutput.Event> {
    override fun accept(event: SurfaceOutput.Event) {
        processor.glExecutor.execute {
            processor.outputSurfaces.remove(output)
            output.close()
        }
    }
}
