// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): value channels the code
// subscribes to, and the SDK-wide executor and application context.
package ru.alneria.sdk

import java.util.concurrent.Executor
import ru.alneria.sdk.platform.UiThreadExecutor

/**
 * A stream of values; each connection receives them on its executor until it is closed.
 */
interface Channel<T> {
    fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable

    /** Connects on the executor set by [setDefaultExecutor]. */
    fun connect(callback: (T) -> Unit): AutoCloseable = connect(defaultExecutor, callback)
}

/**
 * Channel that keeps its last value: a new connection gets the current value first, then every
 * change.
 */
class StatefulChannel<T>(initial: T) : Channel<T> {
    private val connections = ArrayList<Connection>()

    @Volatile
    var value: T = initial
        private set

    private inner class Connection(val executor: Executor, val callback: (T) -> Unit) : AutoCloseable {
        @Volatile
        var closed = false

        fun send(v: T) = executor.execute { if (!closed) callback(v) }

        override fun close() {
            closed = true
            synchronized(connections) { connections.remove(this) }
        }
    }

    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val connection = Connection(executor, callback)
        synchronized(connections) { connections.add(connection) }
        connection.send(value)
        return connection
    }

    fun send(newValue: T) {
        value = newValue
        val targets = synchronized(connections) { connections.toList() }
        targets.forEach { it.send(newValue) }
    }
}

@Volatile
internal var defaultExecutor: Executor = UiThreadExecutor
    private set

@Volatile
internal var globalApplicationContext: android.content.Context? = null
    private set

fun setDefaultExecutor(executor: Executor) {
    defaultExecutor = executor
}

fun setGlobalApplicationContext(context: android.content.Context) {
    globalApplicationContext = context.applicationContext ?: context
}
