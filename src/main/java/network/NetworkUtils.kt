package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

/** Reads the capabilities of the active network. */
object NetworkUtils {

    /**
     * The capabilities of the active network, or null with no context, no connectivity service,
     * no active network, or below API 23.
     */
    @JvmStatic
    fun getNetworkCapabilities(context: Context?): NetworkCapabilities? {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return null
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    /** True when the network with these capabilities runs through a VPN. */
    @JvmStatic
    fun isVpnConnected(capabilities: NetworkCapabilities?): Boolean =
        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
}
