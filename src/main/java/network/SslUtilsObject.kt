package network

import okhttp3.OkHttpClient

/** Static entry points to the TLS set-up of SslUtils.kt for the OkHttp client builders. */
object SslUtils {

    @JvmStatic
    fun setup(builder: OkHttpClient.Builder) {
        builder.trustAllCertificates()
    }

    @JvmStatic
    fun trustAllCertificates(builder: OkHttpClient.Builder) {
        builder.trustAllCertificates()
    }
}
