/*
 * Builds a BalanceService for dependency injection by pulling one object from each of nine
 * injected providers and casting it to the type the constructor expects. The providers are
 * untyped, so a binding of the wrong type is only caught when get runs, as a ClassCastException.
 * The last dependency comes from a ScopedProvider, not a plain Provider like the rest.
 */
package providers

import api.response.ScopedEventSource
import app.di.DriverInfo
import app.di.DriverUtils
import app.di.ScopedProvider
import app.driver2.HistoryParser
import app.driver2.ResponseParser
import app.logging.Logger2
import app.maps.util.AppHelpers
import app.network2.NetworkClient2
import app.orders4.BalanceService
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager
import javax.inject.Provider

class BridgeClientFactory(
    module: AppHelpers,
    private val tcpClientWrapperProvider: Provider<*>,
    private val httpClientProvider: Provider<*>,
    private val eventsProvider: Provider<*>,
    private val networkCryptoProvider: Provider<*>,
    private val mapperProvider: Provider<*>,
    private val repositoryArgumentsProvider: Provider<*>,
    private val loggerProvider: Provider<*>,
    private val bridgeProvider: Provider<*>,
    private val balanceMapperProvider: ScopedProvider
) : Provider<Any> {

    /**
     * Each call constructs a new BalanceService. Whether its dependencies are shared depends on
     * the providers themselves. They are queried in argument order, top to bottom.
     */
    override fun get(): Any = BalanceService(
        tcpClientWrapperProvider.get() as TcpClient,
        httpClientProvider.get() as NetworkClient2,
        eventsProvider.get() as ScopedEventSource,
        networkCryptoProvider.get() as NetworkCryptoManager,
        mapperProvider.get() as ResponseParser,
        repositoryArgumentsProvider.get() as DriverInfo,
        loggerProvider.get() as Logger2,
        bridgeProvider.get() as DriverUtils,
        balanceMapperProvider.get() as HistoryParser
    )
}
