package app.network2

import app.form.SwitchedInitializer
import okhttp3.ConnectionPool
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

    fun clearRequestTimeout(request: Request) {
        synchronized(requestTimeout) {
            requestTimeout.remove(request.hashCode())
        }
    }
}
