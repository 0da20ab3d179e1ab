package connectivity

import android.net.ConnectivityManager
import android.net.Network
import app.network.NetworkStateManager

/**
 * The system's network callback for an owner chosen by [kind]; kind 2: a [NetworkStateManager],
 * which records whether a validated network is up.
 */
class NetworkCallbackWrapper(private val target: Any, private val kind: Int) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        if (kind == 2) (target as NetworkStateManager).networkAvailable = true
    }

    override fun onLost(network: Network) {
        if (kind == 2) (target as NetworkStateManager).networkAvailable = false
    }
}
