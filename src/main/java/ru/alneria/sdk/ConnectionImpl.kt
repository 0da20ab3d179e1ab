/*
 * Delivers channel values to one callback on its executor until it is closed. Closing sets a flag
 * that each queued task checks, so values still waiting are dropped. It then detaches from the
 * channel.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionImpl<T>(private val channel: ChannelImpl<T>, private val executor: Executor, private val callback: (T) -> Unit) : AutoCloseable {
    private val canceled = AtomicBoolean(false)
    fun addValue(value: T) {
        executor.execute {
            if (!canceled.get()) callback(value)
        }
    }

    override fun close() {
        canceled.set(true)
        channel.disconnect(this)
    }
}
