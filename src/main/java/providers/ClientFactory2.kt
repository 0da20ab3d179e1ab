/*
 * Provider that builds one of three network-backed objects from the same seven injected providers,
 * chosen by an integer variant fixed at construction. Both constructors store the providers in
 * identical order. get then pulls a fresh value from each provider, casts it to the expected type
 * and passes the values positionally, so a provider supplying the wrong type fails with
 * ClassCastException only when get runs. Every get call creates a new instance.
 */
package providers

import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.maps.util.AppHelpers
import app.network2.NetworkClient2
import crypto.NetworkCryptoManager
import app.orders4.FuelCardsRepository
import app.orders4.QuanetroRepository
import app.places.SearchResponseParser
import app.rating.service.RatingService
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import javax.inject.Provider

/**
 * Builds RatingService for variant 0, QuanetroRepository for 1 and FuelCardsRepository for any
 * other value.
 */
class ClientFactory2 : Provider<Any> {

    @JvmField
    val variant: Int

    /**
     * The variant comes straight from the caller: 0 and 1 select specific branches in get, and any
     * other value falls through to the default.
     */
    constructor(
        _helper: AppHelpers,
        arg1Provider: Provider<*>,
        arg2Provider: Provider<*>,
        arg3Provider: Provider<*>,
        arg4Provider: Provider<*>,
        arg5Provider: Provider<*>,
        arg6Provider: Provider<*>,
        arg7Provider: Provider<*>,
        variant: Int
    ) {
        this.variant = variant

        this.tcpClientWrapperProvider = arg1Provider
        this.httpClientProvider = arg2Provider
        this.eventsProvider = arg3Provider
        this.networkCryptoProvider = arg4Provider
        this.mapperProvider = arg5Provider
        this.repositoryArgumentsProvider = arg6Provider
        this.loggerProvider = arg7Provider
    }

    /**
     * Fixes variant at 2, which get sends to its else branch, so this constructor always yields
     * FuelCardsRepository.
     */
    constructor(
        arg1Provider: Provider<*>,
        arg2Provider: Provider<*>,
        arg3Provider: Provider<*>,
        arg4Provider: Provider<*>,
        arg5Provider: Provider<*>,
        arg6Provider: Provider<*>,
        loggerProvider2: Provider<*>
    ) {
        variant = 2

        this.tcpClientWrapperProvider = arg1Provider
        this.httpClientProvider = arg2Provider
        this.eventsProvider = arg3Provider
        this.networkCryptoProvider = arg4Provider
        this.mapperProvider = arg5Provider
        this.repositoryArgumentsProvider = arg6Provider
        this.loggerProvider = loggerProvider2
    }

    override fun get(): Any {
        when (variant) {
            0 -> {
                return RatingService(
                    tcpClientWrapperProvider.get() as TcpClient,
                    httpClientProvider.get() as NetworkClient2,
                    eventsProvider.get() as ScopedEventSource,
                    networkCryptoProvider.get() as NetworkCryptoManager,
                    mapperProvider.get() as ResponseParser,
                    repositoryArgumentsProvider.get() as DriverInfo,
                    loggerProvider.get() as Logger2
                )
            }

            // Takes the same seven arguments as variant 0, plus a SearchResponseParser created
            // anew on each call rather than injected.
            1 -> {
                return QuanetroRepository(
                    tcpClientWrapperProvider.get() as TcpClient,
                    httpClientProvider.get() as NetworkClient2,
                    eventsProvider.get() as ScopedEventSource,
                    networkCryptoProvider.get() as NetworkCryptoManager,
                    mapperProvider.get() as ResponseParser,
                    repositoryArgumentsProvider.get() as DriverInfo,
                    loggerProvider.get() as Logger2,
                    SearchResponseParser()
                )
            }

            else -> {
                // Reached for 2 and for any unmatched value; a variant of 7, for example, also
                // yields FuelCardsRepository.
                return FuelCardsRepository(
                    tcpClientWrapperProvider.get() as TcpClient,
                    httpClientProvider.get() as NetworkClient2,
                    eventsProvider.get() as ScopedEventSource,
                    networkCryptoProvider.get() as NetworkCryptoManager,
                    mapperProvider.get() as ResponseParser,
                    repositoryArgumentsProvider.get() as DriverInfo,
                    loggerProvider.get() as Logger2
                )
            }
        }
    }

    /**
     * The seven provider parameters of each constructor map to these fields one to one, and get
     * relies on each field holding the type it casts to.
     */
    @JvmField
    val tcpClientWrapperProvider: Provider<*>
    @JvmField
    val httpClientProvider: Provider<*>
    @JvmField
    val eventsProvider: Provider<*>
    @JvmField
    val networkCryptoProvider: Provider<*>
    @JvmField
    val mapperProvider: Provider<*>
    @JvmField
    val repositoryArgumentsProvider: Provider<*>
    @JvmField
    val loggerProvider: Provider<*>
}
