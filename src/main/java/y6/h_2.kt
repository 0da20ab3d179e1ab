package y6

import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

/**
 * Realtime config client state read by RemoteConfigListener: [d] marks that reconnects are backed
 * off after an error, and [g] hands the error on to every registered update listener.
 */
class h_2(private val listeners: Set<ConfigUpdateListener>) {

    @JvmField
    var d = false

    fun g(error: FirebaseRemoteConfigException) {
        for (listener in listeners) {
            listener.onError(error)
        }
    }
}
