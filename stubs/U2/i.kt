// Stand-in for WorkManager 2.10's shared default-network callback of the network-request
// constraint (not in the served work-runtime 2.9.1). Used by C6.l_2 (kind 14) from API 30 and by
// androidx.fragment.app.n_2 (kind 2), which unregisters it.
package U2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import network.NetworkConstraintLog
import network.UnmetConstraint

/**
 * One default-network callback for every watched request: [c] maps each listener to its request,
 * guarded by [b]. A capabilities change tells each listener whether its request is satisfied; a
 * lost network tells all of them the constraint is not met.
 */
object i {
    @JvmField
    val b = Any()

    @JvmField
    val c: MutableMap<Function1<Any?, Unit>, NetworkRequest> = LinkedHashMap()

    @JvmField
    val a: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onCapabilitiesChanged callback")
            val entries = synchronized(b) { c.entries.map { it.key to it.value } }
            for ((listener, request) in entries) {
                listener(if (request.canBeSatisfiedBy(networkCapabilities)) ConstraintsMet else UnmetConstraint(7))
            }
        }

        override fun onLost(network: Network) {
            Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController onLost callback")
            val listeners = synchronized(b) { c.keys.toList() }
            for (listener in listeners) {
                listener(UnmetConstraint(7))
            }
        }
    }
}
