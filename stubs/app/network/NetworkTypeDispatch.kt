// Stand-in for the network type change notice of Media3's network type observer (internal in the
// library): the listener it goes to (held weakly, so a dropped listener is not kept alive) and the
// source of the current network type.
package app.network

import android.content.Context
import androidx.media3.common.util.NetworkTypeObserver
import app.bandwidth.NetworkTypeListener
import java.lang.ref.WeakReference

class NetworkTypeDispatch(
    @JvmField val listenerRef: WeakReference<NetworkTypeListener>,
    @JvmField val networkTypeSource: NetworkTypeSource
) {
    /** Reads the device's current network type (a C.NETWORK_TYPE_* value). */
    class NetworkTypeSource(private val context: Context) {
        fun currentNetworkType(): Int = NetworkTypeObserver.getInstance(context).networkType
    }
}
