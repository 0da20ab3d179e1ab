/*
 * Builds one of ten repository types for dependency injection, all from the same seven injected
 * providers. The repository type is selected by an index fixed at construction, so each factory
 * instance is configured for a single repository. Every get call resolves all seven providers
 * again, in argument order, and casts each result to the matching constructor parameter type. A
 * binding of the wrong type therefore surfaces as a ClassCastException at get time rather than at
 * construction.
 */
package providers

import api.response.ScopedEventSource
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.maps.util.AppHelpers
import app.network2.NetworkClient2
import app.orders4.BookApplicationRepository
import app.orders4.CallRepository
import app.orders4.ChangePartnerRepository
import app.orders4.GeozoneRepository
import app.orders4.InterviewRepository
import app.orders4.PaidShiftsRepository
import app.orders4.PartnersShopsRepository
import app.orders4.RateFranchRepository
import app.orders4.ShiftRepository
import app.orders4.WorkRepository
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager
import javax.inject.Provider

/**
 * providerIndex selects the product: 0 to 8 map to explicit cases, and every other value, such as
 * 9, 42 or -1, falls through to WorkRepository.
 */
class ClientFactory(
    private val module: AppHelpers,
    private val tcpClientWrapperProvider: Provider<*>,
    private val httpClientProvider: Provider<*>,
    private val eventsProvider: Provider<*>,
    private val networkCryptoProvider: Provider<*>,
    private val mapperProvider: Provider<*>,
    private val repositoryArgumentsProvider: Provider<*>,
    private val loggerProvider: Provider<*>,
    private val providerIndex: Int
) : Provider<Any> {

    /**
     * Every branch passes the same seven arguments in the same order. Adding a repository means
     * adding a case with that argument list. A duplicated index would leave the later branch
     * unreachable, since the first matching case wins.
     */
    override fun get(): Any = when(providerIndex) {
        // Because every branch calls get on all seven providers, a provider that creates a new
        // object per call gives each repository built here its own dependencies.
        0 -> BookApplicationRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        // Index 1; this case shares the full argument list with every other branch, so changing
        // one constructor signature does not require touching the others.
        1 -> ChangePartnerRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        2 -> GeozoneRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        // mapperProvider must yield app.driver2.ResponseParser here, which is a different type
        // from the app.data.result.ResponseParser that CacheFactory casts to despite the shared
        // simple name.
        3 -> InterviewRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        4 -> PaidShiftsRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        5 -> PartnersShopsRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        6 -> RateFranchRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        // Index 7. Indices are not in alphabetical order of the repositories: CallRepository sits
        // at 8 and WorkRepository in the else branch, so callers must use these exact numbers.
        7 -> ShiftRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        // Index 8 is the last explicit case. Values from 9 upward, and all negatives, reach the
        // else branch that follows.
        8 -> CallRepository(
            tcpClientWrapperProvider.get() as TcpClient,
            httpClientProvider.get() as NetworkClient2,
            eventsProvider.get() as ScopedEventSource,
            networkCryptoProvider.get() as NetworkCryptoManager,
            mapperProvider.get() as ResponseParser,
            repositoryArgumentsProvider.get() as DriverInfo,
            loggerProvider.get() as Logger2
        )
        else -> WorkRepository(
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
