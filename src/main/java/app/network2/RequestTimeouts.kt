package app.network2

import app.form.SwitchedInitializer
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.Collections
import java.util.concurrent.TimeUnit

object RequestTimeouts {

    /**
     * Zero idle connections with 1 ms keep-alive means pooled connections are effectively never
     * reused.
     */
    val connectionPool = ConnectionPool(0, 1L, TimeUnit.MILLISECONDS)

    /**
     * Request hashCode to timeout in milliseconds.
     */
    val requestTimeout = Collections.synchronizedMap(HashMap<Int, Long>())
    val sseEventSource by lazy(SwitchedInitializer(24))

    /** The shared client; its interceptor applies the per-request timeouts stored here. */
    val client: OkHttpClient
        get() = sseEventSource as OkHttpClient

    /** Stores a timeout in milliseconds for [request], used instead of the client's own. */
    fun setRequestTimeout(request: Request, timeoutMillis: Long) {
        synchronized(requestTimeout) {
            requestTimeout[request.hashCode()] = timeoutMillis
        }
    }

    fun clearRequestTimeout(request: Request) {
        synchronized(requestTimeout) {
            requestTimeout.remove(request.hashCode())
        }
    }
}
