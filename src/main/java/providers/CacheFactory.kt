/*
 * Builds one of two client types from the same three injected providers. The type is chosen by an
 * index fixed at construction, so each factory instance always yields the same kind of client.
 */
package providers

import app.data.result.ResponseParser
import app.logging.Logger2
import app.maps.util.AppHelpers
import app.network2.NetworkClient2
import crypto.NetworkCryptoManager
import crypto.UtNetworkCrypto
import httpclient.UtHttpClient
import javax.inject.Provider

class CacheFactory(
    private val module: AppHelpers,
    private val networkCryptoProvider: Provider<*>,
    private val loggerProvider: Provider<*>,
    private val cacheValidatorProvider: Provider<*>,
    private val providerIndex: Int
) : Provider<Any> {

    /**
     * Index 0 yields NetworkClient2, and any other value, including negatives, yields
     * UtHttpClient. The crypto provider must therefore supply a NetworkCryptoManager or a
     * UtNetworkCrypto to match the index, otherwise the cast throws.
     */
    override fun get(): Any = when(providerIndex) {
        0 -> NetworkClient2(
            networkCryptoProvider.get() as NetworkCryptoManager,
            loggerProvider.get() as Logger2,
            cacheValidatorProvider.get() as ResponseParser
        )
        else -> UtHttpClient(
            networkCryptoProvider.get() as UtNetworkCrypto,
            loggerProvider.get() as Logger2,
            cacheValidatorProvider.get() as ResponseParser
        )
    }
}
