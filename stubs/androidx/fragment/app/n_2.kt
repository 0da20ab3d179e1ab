// Stand-in for the unregister action WorkManager 2.10's network-request constraint builds from
// API 30 (kind 2 of a merged lambda class, the only kind stood in for; not in the served work-runtime 2.9.1). Used by C6.l_2
// (kind 14).
package androidx.fragment.app

import android.net.ConnectivityManager
import androidx.work.Logger
import network.NetworkConstraintLog

/**
 * Removes [key] from the shared callback's map; the shared callback itself is unregistered once
 * the map is empty, so it stays while any other request is watched.
 */
class n_2(
    private val key: Function1<Any?, Unit>,
    private val connectivityManager: ConnectivityManager,
    private val callback: ConnectivityManager.NetworkCallback,
    kind: Int,
) : () -> Unit {
    override fun invoke() {
        synchronized(U2.i.b) {
            U2.i.c.remove(key)
            if (U2.i.c.isEmpty()) {
                Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController unregister shared callback")
                connectivityManager.unregisterNetworkCallback(callback)
            }
        }
    }
}
