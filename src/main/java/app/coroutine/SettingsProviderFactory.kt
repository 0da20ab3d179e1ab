/*
 * Acts as a javax.inject Provider that, on every get, constructs a new object of the type kind
 * selects from the values of three other providers. Each branch calls the providers in the order
 * first, second, third and casts each value before the constructor runs. A mismatch therefore
 * stops at the first wrong provider, and the later providers are not called. Some kinds consume
 * what others build: kind 5 takes the objects built by kinds 3 and 2, and kind 4 and the default
 * branch take a PultSettings like the one kind 0 builds. Because PultSettings registers itself on
 * construction, every kind 0 get replaces PultSettings.instance.
 */
package app.coroutine

import android.app.Application
import android.content.Context
import app.di.DriverUtils as Bridge
import app.di.DriverInfo as RepositoryArgumentsProvider
import crypto.NetworkCryptoManager
import httpclient.UtHttpClient
import javax.inject.Provider
import app.distances.OrderDistancesHelper
import app.driver.DriverRepository
import app.driverrating.DriverRatingManager
import app.response.ApiClient as CryptoRepository
import app.location4.LocationTracker
import app.logging.Logger2
import app.network2.NetworkClient2
import app.network2.NetworkClient2 as HttpClient
import app.network3.HttpRepository
import app.order2.OrderApiRepository
import app.order2.BookingRepository as OrderDetailsRepository
import app.order2.OrdersRepository
import app.orders2.OrdersPoolLoader
import app.orders2.LorvoDexLoader
import app.orders2.PoolLoaders
import app.orders2.PoolOpenOrdersLoader
import app.prefs.AesKeyPrefs
import app.prefs.AvatarPrefs
import app.remote.ApiRepository
import app.orders4.SettingsRepository
import app.orders4.WorkRepository
import app.settings2.SyncWorker
import app.violations.ViolationsViewModel
import parking.ParkingRepository
import upload.DriverImageRepository
import app.util4.ErrorMessageMapper

/**
 * kind picks both the type built and the cast applied to each provider. Providers passed in the
 * wrong order throw ClassCastException only when get runs. Any kind outside 0 to 14, including
 * negative values, builds the violations screen's ViolationsViewModel.
 */
class SettingsProviderFactory(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val third: Provider<*>,
    private val kind: Int,
) : Provider<Any> {

    /**
     * Ignores its first argument and builds the same factory as the primary constructor.
     */
    constructor(
        unused: Any?,
        first: Provider<*>,
        second: Provider<*>,
        third: Provider<*>,
        kind: Int,
    ) : this(first, second, third, kind)

    // Builds the dependency selected by kind from the three providers.
    override fun get(): Any = when (kind) {
        0 -> PultSettings(
            first.get() as Context,
            second.get() as SettingsRepository,
            third.get() as Logger2,
        )

        1 -> SyncWorker(
            first.get() as Context,
            second.get() as WorkRepository,
            third.get() as ErrorMessageMapper,
        )

        // Kinds 2 and 3 read the same three provider types; only the class built differs.
        2 -> OrdersPoolLoader(
            first.get() as OrdersRepository,
            second.get() as DriverRatingManager,
            third.get() as OrderDistancesHelper,
        )

        3 -> PoolOpenOrdersLoader(
            first.get() as OrdersRepository,
            second.get() as DriverRatingManager,
            third.get() as OrderDistancesHelper,
        )

        // third must yield a PultSettings, such as one built by kind 0.
        4 -> LocationTracker(
            first.get() as Context,
            second.get() as Logger2,
            third.get() as PultSettings,
        )

        // The order is the types built by kinds 3 and 2, then LorvoDexLoader.
        5 -> PoolLoaders(
            first.get() as PoolOpenOrdersLoader,
            second.get() as OrdersPoolLoader,
            third.get() as LorvoDexLoader,
        )

        // HttpClient and NetworkClient2 are the same imported class, so kinds 6, 7 and 9 to 14 all
        // read a NetworkClient2 from one of their providers.
        6 -> DriverImageRepository(
            first.get() as HttpClient,
            second.get() as RepositoryArgumentsProvider,
            third.get() as AvatarPrefs,
        )

        7 -> ParkingRepository(
            first.get() as NetworkClient2,
            second.get() as Bridge,
            third.get() as RepositoryArgumentsProvider,
        )

        // Kinds 0 and 8 read their Logger2 from third, while kind 4 reads it from second.
        8 -> NetworkCryptoManager(
            first.get() as CryptoRepository,
            second.get() as AesKeyPrefs,
            third.get() as Logger2,
        )

        // The locals keep the providers called from first to third, while the constructor takes
        // the values in reverse order: arguments provider, bridge, HTTP client. Kinds 10, 11, 12
        // and 14 follow the same pattern.
        9 -> {
            val httpClient = first.get() as HttpClient
            val bridge = second.get() as Bridge
            val argumentsProvider = third.get() as RepositoryArgumentsProvider
            OrderApiRepository(argumentsProvider, bridge, httpClient)
        }

        10 -> {
            val httpClient = first.get() as HttpClient
            val bridge = second.get() as Bridge
            val argumentsProvider = third.get() as RepositoryArgumentsProvider
            OrderDetailsRepository(argumentsProvider, bridge, httpClient)
        }

        11 -> {
            val httpClient = first.get() as HttpClient
            val bridge = second.get() as Bridge
            val argumentsProvider = third.get() as RepositoryArgumentsProvider
            OrdersRepository(argumentsProvider, bridge, httpClient)
        }

        // This is app.remote.ApiRepository; kind 14 builds api.ApiRepository, a different class
        // with the same simple name.
        12 -> {
            val httpClient = first.get() as HttpClient
            val bridge = second.get() as Bridge
            val argumentsProvider = third.get() as RepositoryArgumentsProvider
            ApiRepository(argumentsProvider, bridge, httpClient)
        }

        // Unlike kinds 9 to 12 and 14, this branch passes the values in provider order, with a
        // UtHttpClient first and the NetworkClient2 second.
        13 -> HttpRepository(
            first.get() as UtHttpClient,
            second.get() as HttpClient,
            third.get() as RepositoryArgumentsProvider,
        )

        14 -> {
            val httpClient = first.get() as HttpClient
            val bridge = second.get() as Bridge
            val argumentsProvider = third.get() as RepositoryArgumentsProvider
            // The default branch casts its second provider to this same api.ApiRepository type, so
            // a factory of kind 14 fits that position.
            api.ApiRepository(argumentsProvider, bridge, httpClient)
        }

        // The violations screen's view model (ViolationsActivity through BarriersViewModelFactory).
        else -> ViolationsViewModel(
            first.get() as Application,
            second.get() as api.ApiRepository,
            third.get() as PultSettings,
        )
    }
}
