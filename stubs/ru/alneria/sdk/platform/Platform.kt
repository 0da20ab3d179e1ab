// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): platform settings and
// services that DGis.initialize takes (HTTP, logging, key, vendor config, memory and network).
package ru.alneria.sdk.platform

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.Executor
import ru.alneria.sdk.Duration
import ru.alneria.sdk.Logger

/** HTTP client the application may hand to the SDK in place of its own. */
interface HttpClient

/** Audio output the application may hand to the SDK in place of its own. */
interface AudioDriver

data class HttpOptions(
    val timeout: Duration? = null,
    val useCache: Boolean = true,
)

/** Path of the SDK key file among the application's assets. */
data class KeyFromAsset(val path: String)

data class KeySource(val fromAsset: KeyFromAsset? = null)

/** Vendor settings in JSON; null keeps the SDK defaults. */
data class VendorConfig(val json: String? = null)

/** Ordered from the most to the least verbose; OFF writes nothing. */
enum class LogLevel(internal val priority: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARNING(Log.WARN),
    ERROR(Log.ERROR),
    FATAL(Log.ASSERT),
    OFF(Log.ASSERT),
}

data class LogMessage(
    val level: LogLevel,
    val file: String,
    val line: Int,
    val text: String,
)

interface LogSink {
    fun write(message: LogMessage)
}

/**
 * systemLevel goes to logcat; customLevel to customSink.
 */
data class LogOptions(
    val systemLevel: LogLevel,
    val customLevel: LogLevel = LogLevel.OFF,
    val customSink: LogSink? = null,
)

/** Runs tasks on the main thread: at once when called there, else posted to it. */
object UiThreadExecutor : Executor {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun execute(command: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) command.run() else handler.post(command)
    }
}

/**
 * Listens for memory pressure from the system and records the last trim level it reported.
 */
class LowMemoryHandler {
    @Volatile
    var lastTrimLevel: Int = 0
        private set

    private val callbacks = object : ComponentCallbacks2 {
        override fun onTrimMemory(level: Int) {
            lastTrimLevel = level
            Logger.i("Memory trim requested, level $level")
        }

        override fun onConfigurationChanged(newConfig: Configuration) = Unit

        override fun onLowMemory() = onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    fun register(context: Context) {
        context.applicationContext.registerComponentCallbacks(callbacks)
    }
}

/**
 * Tracks which networks are available, from the connectivity callbacks of the system.
 */
class NetworkConnectionManager(context: Context) : ConnectivityManager.NetworkCallback() {
    private val networks = LinkedHashSet<Network>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        try {
            connectivity?.registerDefaultNetworkCallback(this)
        } catch (e: SecurityException) {
            Logger.w("Network state is not readable", e)
        }
    }

    val isConnected: Boolean
        get() = synchronized(networks) { networks.isNotEmpty() }

    override fun onAvailable(network: Network) {
        handler.post { a(this, network) }
    }

    override fun onLost(network: Network) {
        handler.post { synchronized(networks) { networks.remove(network) } }
    }

    companion object {
        /** Records [network] as available. */
        @JvmStatic
        fun a(manager: NetworkConnectionManager, network: Network) {
            synchronized(manager.networks) { manager.networks.add(network) }
        }
    }
}
