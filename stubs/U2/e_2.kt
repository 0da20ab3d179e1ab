// Stand-in for WorkManager 2.10's per-request network callback of the network-request constraint
// (not in the served work-runtime 2.9.1). Used by C6.l_2 (kind 14) below API 30.
package U2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import network.NetworkConstraintLog
import network.UnmetConstraint

/**
 * Registered for one request, so a capabilities change means a matching network: the constraint
 * is met. A lost network means it is not.
 */
class e_2(private val onConstraintState: Function1<Any?, Unit>) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onCapabilitiesChanged callback")
        onConstraintState(ConstraintsMet)
    }

    override fun onLost(network: Network) {
        Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onLost callback")
        onConstraintState(UnmetConstraint(7))
    }
}
