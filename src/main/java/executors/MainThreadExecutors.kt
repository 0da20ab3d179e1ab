package executors

/** Holds the one executor that runs tasks on the main thread; CameraUtils creates it on first use. */
object MainThreadExecutors {
    @Volatile
    @JvmField
    var instance: HandlerExecutor? = null
}
