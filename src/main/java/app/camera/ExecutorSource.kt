package app.camera

import java.util.concurrent.Executor

/** The executor observers of a live camera value are notified on: the main thread's. */
object ExecutorSource {
    @JvmStatic
    fun executor(): Executor = checkNotNull(CameraUtils.mainThreadExecutor())
}
