/*
 * Provider that assembles either a ResponseParser from injected parsers, a session and a
 * DriverUtils, or a FirebasePerformance through FirebasePerformance_Factory.newInstance, depending
 * on which constructor built it. Both cases reuse the same seven fields, typed as plain
 * Provider<*>, so get casts each one back to the concrete provider kind the matching constructor
 * accepted. Each get call asks every provider for a value again and builds a new object. A
 * provider yielding an unexpected type fails with ClassCastException at that point.
 */
package providers

import app.background.ServiceFactory
import app.di.DriverUtils
import app.di.ScopedProvider
import app.driver2.ApiResponseParser
import app.driver2.ApiResponseParser2
import app.driver2.HistoryParser
import app.driver2.MessageParser
import app.remote.OrderListParser as OrderParser
import app.driver2.ResponseParser
import app.maps.util.AppHelpers
import app.di.DateField
import app.places.SearchResponseParser
import app.tcp2.TcpSession
import com.google.android.datatransport.TransportFactory
import com.google.firebase.FirebaseApp
import com.google.firebase.inject.Provider as FirebaseProvider
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.perf.FirebasePerformance_Factory
import com.google.firebase.perf.config.ConfigResolver
import com.google.firebase.perf.config.RemoteConfigManager
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.remoteconfig.RemoteConfigComponent
import javax.inject.Provider
import response.parse.TimerResponseParser

/**
 * Provider whose get builds a ResponseParser when variant is 0 and a FirebasePerformance otherwise;
 * which one is fixed by the constructor used.
 */
class DependencyFactory : Provider<Any> {

    @JvmField
    val variant: Int

    /**
     * Sets variant 0. The ServiceFactory and ScopedProvider arguments are stored in Provider<*>
     * fields, and get's variant-0 branch casts them back.
     */
    constructor(
        helpers: AppHelpers,
        repositoryProvider: Provider<*>,
        tcpProvider: Provider<*>,
        subMapperProvider: ServiceFactory,
        ordersMapperProvider: ScopedProvider,
        messagesMapperProvider: ScopedProvider,
        settingsMapperProvider: ScopedProvider,
        balanceMapperProvider: ScopedProvider
    ) {
        variant = 0
        this.repositoryProvider = repositoryProvider
        this.tcpProvider = tcpProvider
        this.subMapperProvider = subMapperProvider
        this.ordersMapperProvider = ordersMapperProvider
        this.messagesMapperProvider = messagesMapperProvider
        this.settingsMapperProvider = settingsMapperProvider
        this.balanceMapperProvider = balanceMapperProvider
    }

    /**
     * Sets variant 1, so get casts these providers to Provider<*> and DateField.
     */
    constructor(
        repositoryProvider: Provider<*>,
        tcpProvider: Provider<*>,
        subMapperProvider: Provider<*>,
        ordersMapperProvider: Provider<*>,
        messagesMapperProvider: DateField,
        settingsMapperProvider: DateField,
        balanceMapperProvider: DateField
    ) {
        variant = 1
        this.repositoryProvider = repositoryProvider
        this.tcpProvider = tcpProvider
        this.subMapperProvider = subMapperProvider
        this.ordersMapperProvider = ordersMapperProvider
        this.messagesMapperProvider = messagesMapperProvider
        this.settingsMapperProvider = settingsMapperProvider
        this.balanceMapperProvider = balanceMapperProvider
    }

    /**
     * Only the two constructors set variant, so 0 builds a ResponseParser and 1 always reaches the
     * else branch.
     */
    override fun get(): Any {
        when (variant) {
            0 -> {
                val historyRepository =
                    repositoryProvider.get() as DriverUtils
                val tcpSession =
                    tcpProvider.get() as TcpSession
                // This cast back to ServiceFactory holds because only the first constructor sets
                // variant 0, and that constructor requires a ServiceFactory here.
                val apiResponseParser2 =
                    (subMapperProvider as ServiceFactory).get() as ApiResponseParser2
                val orderParser =
                    (ordersMapperProvider as ScopedProvider).get() as OrderParser
                val messageParser =
                    (messagesMapperProvider as ScopedProvider).get() as MessageParser
                val apiResponseParser =
                    (settingsMapperProvider as ScopedProvider).get() as ApiResponseParser
                val historyParser = (balanceMapperProvider as ScopedProvider).get() as HistoryParser
                // These two parsers are created fresh on each call rather than drawn from
                // providers.
                val searchResponseParser =
                    SearchResponseParser()
                val localTimerResponseParser =
                    TimerResponseParser()


                // Argument order must match ResponseParser's constructor; the nine values come
                // from seven providers plus the two locally built parsers.
                return ResponseParser(
                    historyRepository,
                    tcpSession,
                    apiResponseParser2,
                    orderParser,
                    messageParser,
                    apiResponseParser,
                    historyParser,
                    searchResponseParser,
                    localTimerResponseParser
                )
            }

            else -> {
                // Variant 1 path: the first four providers supply Firebase objects, and the last
                // three, held as DateField, supply the remote config manager, config resolver and
                // session manager.
                return FirebasePerformance_Factory.newInstance(
                    (repositoryProvider as Provider<*>).get() as FirebaseApp,
                    (tcpProvider as Provider<*>).get() as FirebaseProvider<RemoteConfigComponent>,
                    (subMapperProvider as Provider<*>).get() as FirebaseInstallationsApi,
                    (ordersMapperProvider as Provider<*>).get() as FirebaseProvider<TransportFactory>,
                    (messagesMapperProvider as DateField).get() as RemoteConfigManager,
                    (settingsMapperProvider as DateField).get() as ConfigResolver,
                    (balanceMapperProvider as DateField).get() as SessionManager,
                )
            }
        }
    }

    /**
     * Both constructors fill these fields in the same order, so a field's position, not the
     * variant, decides which get argument it feeds.
     */
    @JvmField
    val repositoryProvider: Provider<*>
    @JvmField
    val tcpProvider: Provider<*>
    @JvmField
    val subMapperProvider: Provider<*> // Can be ServiceFactory or Provider<*>
    @JvmField
    val ordersMapperProvider: Provider<*> // Can be ScopedProvider or Provider<*>
    @JvmField
    val messagesMapperProvider: Provider<*> // Can be ScopedProvider or DateField
    @JvmField
    val settingsMapperProvider: Provider<*> // Can be ScopedProvider or DateField
    @JvmField
    val balanceMapperProvider: Provider<*> // Can be ScopedProvider or DateField
}
