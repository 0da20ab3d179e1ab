/*
 * Installs a TLS socket factory on an OkHttp builder, passes an ApiResponse through a mapping
 * function, or reads a request type's encryption mode.
 */
package app.network2

import app.servers.RequestType
import app.state2.ApiResponse
import crypto.EncryptionMode
import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslConfig {

    /**
     * Uses the first X509TrustManager from a TrustManagerFactory initialised with a null KeyStore,
     * which selects the platform's default trust store. Any exception leaves the builder's socket
     * settings unchanged.
     */
    fun OkHttpClient.Builder.trustAllCertificates() {
        try {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            val manager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(manager), SecureRandom())
            sslSocketFactory(sslContext.socketFactory, manager)
        } catch (ignored: Exception) {
        }
    }

    fun <T> ApiResponse.applyTo(func: (ApiResponse) -> T): T {
        return func(this)
    }

    /**
     * The JvmName keeps this static apart from the extension applyTo, which takes the same
     * parameters once its receiver becomes the first argument.
     */
    @JvmStatic
    @JvmName("applyToResponse")
    fun <T> applyTo(response: ApiResponse, func: (ApiResponse) -> T): T = func(response)

    /** Maps a response the same way [applyTo] does. */
    @JvmStatic
    fun <T> checkSecurity(response: ApiResponse, func: (ApiResponse) -> T): T = func(response)

    /** The encryption a call of this request type is sent with. */
    @JvmStatic
    fun forRequest(type: RequestType): EncryptionMode = type.encryption
}
