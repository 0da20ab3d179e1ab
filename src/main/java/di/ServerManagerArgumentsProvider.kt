package di

import app.logging.Logger2
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * What ServerManager needs from the app: the HTTP client it probes servers with and the log it
 * writes to.
 */
object ServerManagerArgumentsProvider {

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build()
    }

    fun log(tag: String, message: String) {
        Logger2.log(tag, message)
    }
}
