// Stand-in for the cancellation listener a CameraX surface processor registers on its input
// request (a lambda in the library): kind 8 stops counting the cancelled input.
package base

import effects.SurfaceProcessor

class CancelTask(private val kind: Int, private val target: Any, private val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            8 -> (target as SurfaceProcessor).inputCount--
        }
    }
}
