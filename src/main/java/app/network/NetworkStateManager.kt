/*
 * Tracks whether the device is online and tells registered listeners, on the main thread, when the
 * connected flag changes. Reachability is tested by opening plain TCP connections to a list of DNS
 * servers, one host at a time. A result is logged only when it differs from the previous one. The
 * connectivity manager, callback wrapper, IO coroutine scope, stateJob and checking flag are held
 * here as internal state next to the networkAvailable flag.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import click.ClickHelper
import connectivity.NetworkCallbackWrapper
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import kotlinx.coroutines.Dispatchers
import app.logging.Logger2
import app.util.common.CommonUtils
import java.net.InetSocketAddress
import java.net.Socket

class NetworkStateManager(context: Context, internal val logger: Logger2) {

    companion object {
        // The setting pult.reachability.hosts ("host:port,...") replaces the public hosts, so that
        // runs and tests check this machine instead.
        private val DNS_HOSTS = System.getProperty("pult.reachability.hosts")?.split(',')
            ?.map { it.substringBeforeLast(':') to it.substringAfterLast(':').toInt() }?.toTypedArray()
            ?: arrayOf(
            "8.8.8.8" to 53,
            "77.88.8.8" to 53,
            "8.8.4.4" to 53,
            "77.88.8.1" to 53
        )
    }

    /**
     * The connected setter copies this list under its lock before posting, so adding or removing
     * listeners during delivery does not disturb the iteration.
     */
    private val listeners = CommonUtils.newSyncList<NetworkStateListener>()

    /**
     * On API 23 and above the manager comes from ClickHelper, and older versions call
     * getSystemService directly.
     */
    internal val connectivityManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ClickHelper.getConnectivityManager(context) as ConnectivityManager
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    internal var networkAvailable = false

    /**
     * Виден ли хотя бы один хост
     */
    private var hostReachable = false

    internal val callback = NetworkCallbackWrapper(this, 2)
    private val mainHandler = Handler(Looper.getMainLooper())
    internal var stateJob: Job? = null
    internal val scope = ScopeFactory.coroutineScope(Job() + Dispatchers.IO)

    @Volatile
    internal var checking = false

    /** Set while the app is in the foreground and the network callback is registered. */
    internal var isStarted = false

    /**
     * Only a real change is stored and announced. The snapshot of listeners is posted to the main
     * looper, so callbacks run after the setter returns and read whatever value is current then.
     */
    var connected : Boolean = true
        set(value) {
            if (field != value) {
                field = value
                val list = synchronized(listeners) {
                    listeners.toList()
                }
                mainHandler.post { list.forEach { it.onNetworkStateChanged(this) } }
            }
        }

    // Tries the hosts one after another until one of them accepts a connection
    internal fun checkHost(index: Int = 0) : Boolean {
        // Going past the last host returns false and ends the recursion. With the four default
        // hosts, a run where every host fails makes four connect attempts of up to 1,500 ms each,
        // about 6 s of blocking. Callers must therefore stay off the main thread.
        val (host, port) = DNS_HOSTS.getOrNull(index) ?: return false
        return try {
            val socket = Socket()
            socket.connect(InetSocketAddress(host, port), 1_500)
            socket.close()
            // hostReachable changes and logs only on a transition, so repeated checks with the
            // same outcome stay quiet.
            if (!hostReachable) {
                hostReachable = true
                logger.log("NetworkStateManager", "check host $host OK")
            }
            true
        }
        catch (e: Exception) {
            if (hostReachable) {
                hostReachable = false
                logger.log("NetworkStateManager", "check host $host ERROR")
            }
            // A failure moves on to the next host, and a success at any host returns true.
            checkHost(index + 1)
        }
    }

}
