package concurrent

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The one background thread the app hands short blocking lookups to. */
object ExecutorHolder {

    @get:JvmName("getExecutorValue")
    private val executor: Executor by lazy {
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "pult-background").apply { isDaemon = true } }
    }

    @JvmStatic
    fun getExecutor(): Executor = executor
}
