/*
 * Sets the builder's TLS to the platform's default X509 trust manager, which TrustManagerFactory
 * builds from a null key store, with a fresh SecureRandom. If any step throws, the builder keeps
 * its previous socket factory.
 */
package network

import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

fun OkHttpClient.Builder.trustAllCertificates() {
    try {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        sslSocketFactory(sslContext.socketFactory, trustManager)
    } catch (e: Exception) {
        return
    }
}
