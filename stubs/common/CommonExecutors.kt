// Stand-in for CameraX's shared executors (internal in the library).
package common

import java.util.concurrent.Executor

object CommonExecutors {
    private val direct = Executor { it.run() }

    /** Runs each task at once on the calling thread. */
    @JvmStatic
    fun direct(): Executor = direct
}
