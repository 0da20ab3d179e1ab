package executors

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs blocking work (file and camera I/O) on a shared pool of background threads. One instance
 * is kept in [instance], made on first use by CameraUtils.pooledExecutor.
 */
class PooledExecutor(private val kind: Int) : Executor {
    private val threadCount = AtomicInteger()

    private val pool: ExecutorService = Executors.newCachedThreadPool(ThreadFactory { task ->
        Thread(task, "pooled-io-$kind-${threadCount.getAndIncrement()}")
    })

    override fun execute(command: Runnable) {
        pool.execute(command)
    }

    companion object {
        @Volatile
        @JvmField
        var instance: PooledExecutor? = null
    }
}
