// Stand-in for WorkManager 2.10's unregister action of a per-request network callback (not in the
// served work-runtime 2.9.1). Used by C6.l_2 (kind 14) below API 30.
package U2

import android.net.ConnectivityManager
import androidx.work.Logger
import kotlin.jvm.internal.Ref
import network.NetworkConstraintLog

/** Unregisters [callback] only if its registration succeeded. */
class d_2(
    private val registered: Ref.BooleanRef,
    private val connectivityManager: ConnectivityManager,
    private val callback: ConnectivityManager.NetworkCallback,
) : () -> Unit {
    override fun invoke() {
        if (registered.element) {
            Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController unregister callback")
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
}
