package app.channel

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Thread factories for transport executors. */
object ThreadFactories {

    /**
     * Daemon threads named from [nameFormat] and a counter starting at 0, so "grpc-okhttp-%d" gives
     * grpc-okhttp-0, grpc-okhttp-1, ...
     */
    fun namedThreadFactory(nameFormat: String): ThreadFactory {
        val count = AtomicInteger(0)
        return ThreadFactory { runnable ->
            Thread(runnable, String.format(nameFormat, count.getAndIncrement())).apply { isDaemon = true }
        }
    }
}
