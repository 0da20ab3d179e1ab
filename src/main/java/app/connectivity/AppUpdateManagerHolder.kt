package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/** Access to the connectivity service and the state of the current network. */
object AppUpdateManagerHolder {

    /** The connectivity service; fails when there is no context or no such service. */
    @JvmStatic
    fun connectivityManager(context: Context?): ConnectivityManager {
        val appContext = checkNotNull(context) { "No application context" }
        return appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /** Fails fast when there is no connectivity service to ask. */
    @JvmStatic
    fun ensureManager(manager: ConnectivityManager?): ConnectivityManager =
        checkNotNull(manager) { "No connectivity service" }

    /** True when the active network runs through a VPN. */
    @JvmStatic
    fun isVpnActive(manager: ConnectivityManager?): Boolean {
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /** The connectivity service, or null without a context. */
    @JvmStatic
    fun getManager(context: Context?): ConnectivityManager? =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** True when there is an active network that is connected. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isReady(manager: ConnectivityManager?): Boolean {
        if (manager == null) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        return manager.activeNetworkInfo?.isConnected == true
    }
}
