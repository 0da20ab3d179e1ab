/*
 * Applies a per-request timeout from RequestTimeouts to the connect, read and write timeouts; the
 * lookup is by the request's hash code under the map's lock.
 */
package app.network2

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val hashCode = request.hashCode()
        val timeout = synchronized(RequestTimeouts.requestTimeout) {
            RequestTimeouts.requestTimeout[hashCode]?.toInt()
        }
        // An entry of 5000 makes all three timeouts 5000 ms for this call; with no entry the
        // client's settings stay.
        return if (timeout != null) {
            val unit = TimeUnit.MILLISECONDS
            chain.withReadTimeout(timeout, unit)
                .withWriteTimeout(timeout, unit)
                .withConnectTimeout(timeout, unit)
                .proceed(request)
        } else chain.proceed(request)
    }
}
