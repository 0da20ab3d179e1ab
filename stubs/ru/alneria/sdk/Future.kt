// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the result of an
// asynchronous call, completed once with a value or an error.
package ru.alneria.sdk

import java.util.concurrent.Executor

class Future<T> : AutoCloseable {
    private var done = false
    private var closed = false
    private var value: T? = null
    private var error: Exception? = null
    private val waiting = ArrayList<Pair<(T) -> Any?, (Exception) -> Any?>>()
    private val executor: Executor = defaultExecutor

    /**
     * The callbacks run on the default executor once the result is there; after [close] neither
     * runs.
     */
    fun onComplete(resultCallback: (T) -> Any?, errorCallback: (Exception) -> Any?) {
        val ready = synchronized(this) {
            if (closed) return
            if (!done) {
                waiting.add(resultCallback to errorCallback)
                return
            }
            true
        }
        if (ready) deliver(resultCallback, errorCallback)
    }

    override fun close() {
        synchronized(this) {
            closed = true
            waiting.clear()
        }
    }

    internal fun complete(result: T) = finish(result, null)

    internal fun fail(e: Exception) = finish(null, e)

    private fun finish(result: T?, e: Exception?) {
        val callbacks = synchronized(this) {
            if (done) return
            done = true
            value = result
            error = e
            val list = waiting.toList()
            waiting.clear()
            list
        }
        callbacks.forEach { deliver(it.first, it.second) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(resultCallback: (T) -> Any?, errorCallback: (Exception) -> Any?) {
        executor.execute {
            if (synchronized(this) { closed }) return@execute
            val e = error
            if (e != null) errorCallback(e) else resultCallback(value as T)
        }
    }

    companion object {
        internal fun <T> completed(result: T): Future<T> = Future<T>().also { it.complete(result) }

        internal fun <T> failed(e: Exception): Future<T> = Future<T>().also { it.fail(e) }
    }
}
