/*
 * Builds one service instance per get() call, choosing the class by the integer kind given at
 * construction and filling its constructor from the two providers. Each call asks the providers
 * again and creates a new object, so nothing is cached here. The providers are untyped, so each
 * kind must be paired with providers whose values match the casts in its branch. A mismatch throws
 * ClassCastException only when get() runs.
 */
package app.background

import android.content.Context
import app.coroutine.PultSettings
import app.di.DriverInfo
import app.di.DriverUtils
import app.driver2.ApiResponseParser2
import app.driverrating.DriverRatingManager
import app.location4.LocationTracker
import app.logging.Logger2
import app.map4.CommandProcessor
import app.network.NetworkStateManager
import app.network2.NetworkClient2
import app.orders.ExecutingOrdersHelper
import app.orders4.CallRepository
import app.orders4.GeozoneRepository
import app.order2.OrderRepository
import app.order2.OrdersRepository
import app.payment.PaymentRepository
import app.repository.NetworkRepository
import app.tcp2.TcpSession
import app.update.AppUpdater
import app.util4.ErrorMessageMapper
import app.util4.PriceFormatter
import app.chat3.ChatRepository
import feature.toggle.FeatureToggleStore
import media2.MediaCache
import upload.DriverImageRepository
import parking.ParkingRepository
import app.geozone.GeozoneHelper
import app.api.ApiRepository
import app.distances.OrderDistancesHelper
import app.response.ApiClient
import javax.inject.Provider

/**
 * kind selects the branch in get(). first and second are each read once per call, first before
 * second, because Kotlin evaluates arguments left to right.
 */
class ServiceFactory(
    private val first: Provider<*>,
    private val second: Provider<*>,
    private val kind: Int,
) : Provider<Any> {

    /**
     * The first argument, the module the component passes to some kinds, is ignored.
     */
    constructor(unused: Any?, first: Provider<*>, second: Provider<*>, kind: Int) : this(first, second, kind)

    /**
     * Kinds 0 to 19 map to the listed classes. Any other value, negative ones included, falls to
     * the else branch and yields a PriceFormatter, which is also what kind 20 gives.
     */
    override fun get(): Any = when (kind) {
        // Each AppUpdateChecker registers a new listener with the update manager in its init, so
        // every get() with kind 0 adds another registration.
        0 -> AppUpdateChecker(
            first.get() as AppUpdater,
            second.get() as Logger2
        )
        1 -> ExecutingOrdersHelper(
            first.get() as OrdersRepository,
            second.get() as DriverRatingManager
        )
        2 -> GeozoneHelper(
            first.get() as GeozoneRepository,
            second.get() as PultSettings
        )
        3 -> OrderDistancesHelper(
            first.get() as NetworkRepository,
            second.get() as LocationTracker
        )
        4 -> AppUpdater(
            first.get() as Context,
            second.get() as Logger2
        )
        5 -> {
            val context = first.get() as Context
            val logger = second.get() as Logger2
            // The application context is passed on instead of the provided Context itself.
            NetworkStateManager(
                context.applicationContext,
                logger
            )
        }
        6 -> {
            // The HTTP client is requested but not passed on
            first.get() as NetworkClient2
            // The cast on the discarded value still runs, so a first provider of another type
            // throws before the repository is built.
            ApiRepository(
                second.get() as DriverInfo
            )
        }
        7 -> ApiClient(
            first.get() as NetworkClient2,
            second.get() as DriverInfo
        )
        8 -> FeatureToggleStore(
            first.get() as Context,
            second.get() as PultSettings
        )
        9 -> DriverImageRepository(
            first.get() as NetworkClient2,
            second.get() as DriverInfo
        )
        10 -> MediaCache(
            first.get() as Context,
            second.get() as Logger2
        )
        11 -> ChatRepository(
            first.get() as NetworkClient2,
            second.get() as DriverInfo
        )
        12 -> OrderRepository(
            first.get() as NetworkClient2,
            second.get() as DriverInfo
        )
        // The middle argument is DriverUtils referenced directly, not taken from a provider,
        // unlike kinds 16 and 17.
        13 -> ParkingRepository(
            first.get() as NetworkClient2,
            DriverUtils,
            second.get() as DriverInfo
        )
        14 -> PaymentRepository(
            first.get() as NetworkClient2,
            second.get() as DriverInfo
        )
        15 -> NetworkRepository(
            first.get() as NetworkClient2,
            second.get() as DriverInfo
        )
        16 -> TcpSession(
            first.get() as DriverUtils,
            second.get() as Logger2
        )
        // The TcpSession comes from the second provider, not from running the kind 16 branch of
        // this factory.
        17 -> ApiResponseParser2(
            first.get() as DriverUtils,
            second.get() as TcpSession
        )
        18 -> ErrorMessageMapper(
            first.get() as Context,
            second.get() as PriceFormatter
        )
        19 -> CommandProcessor(
            first.get() as CallRepository,
            second.get() as PultSettings
        )
        else -> PriceFormatter(
            first.get() as Context,
            second.get() as PultSettings
        )
    }
}
