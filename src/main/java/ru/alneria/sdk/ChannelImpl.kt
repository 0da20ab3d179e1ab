/*
 * Fans each value out to every open connection, and ties a native subscription to whether any
 * connection exists. The first connect starts the subscription and the last disconnect stops it.
 * All access to the connection list is synchronized on the channel, and each callback runs on its
 * own connection's executor.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

open class ChannelImpl<T>(private val nativePtr: Long) : Channel<T> {
    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val connection = ConnectionImpl<T>(this, executor, callback)
        connections.add(connection)
        // Only the change from zero connections to one calls connectNative, so later connects do
        // not subscribe again.
        if (connections.size == 1) {
            connectNative()
        }
        return connection
    }

    @Synchronized
    open fun addValue(value: T) {
        connections.forEach { it.addValue(value) }
    }

    /**
     * Releases the native handle when the channel is collected.
     */
    fun finalize() = ChannelImpl.dispose(nativePtr)

    @Synchronized
    fun isConnected(): Boolean {
        return this.connections.isNotEmpty()
    }

    @Synchronized
    fun disconnect(connection: ConnectionImpl<T>) {
        // The native side is stopped only if this connection was really in the list and it was the
        // last one, so a second close changes nothing.
        if (this.connections.remove(connection) && this.connections.isEmpty()) {
            disconnectNative()
        }
    }

    private external fun connectNative()
    private external fun disconnectNative()

    companion object {
        @JvmStatic
        external fun dispose(nativePtr: Long)
    }

    private val connections = ArrayList<ConnectionImpl<T>>(0)
}
