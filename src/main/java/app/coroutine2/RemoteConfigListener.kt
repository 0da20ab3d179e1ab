/*
 * Reacts to realtime Remote Config callbacks in one of two modes chosen by kind. With kind 0 the
 * target is a RemoteConfigSync: an update naming any of its watchedKeys is logged and starts
 * another fetchAndActivate, and errors are dropped. With any other kind, updates are dropped and
 * errors go to the h_2 target.
 */
package app.coroutine2

import app.dispatch.CallbackAdapter
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import y6.h_2

/**
 * kind also fixes the type target must have; a mismatch throws ClassCastException only when the
 * first callback arrives.
 */
class RemoteConfigListener(val target: Any, val kind: Int) : ConfigUpdateListener {

    override fun onUpdate(configUpdate: ConfigUpdate) {
        when (kind) {
            0 -> {
                val updatedKeys: Set<String?> = configUpdate.updatedKeys
                val sync = target as RemoteConfigSync
                val watchedKeys = sync.watchedKeys
                val logger = sync.logger
                // An empty key set does nothing. Otherwise the scan stops at the first watched
                // key, and a set of only unwatched keys, e.g. {"a"} against {"dsw"}, returns
                // without logging or syncing.
                if (!updatedKeys.isEmpty()) {
                    val iter = updatedKeys.iterator()
                    var found = false;
                    while (iter.hasNext()) {
                        if (watchedKeys.contains(iter.next())) {
                            found = true
                            break
                        }
                    }
                    if (found) {
                        logger.log("PultFirebaseRemoteConfig", "onUpdate $updatedKeys")
                    } else {
                        return
                    }
                    logger.log("PultFirebaseRemoteConfig", "Sync")
                    (sync.remoteConfig.value as FirebaseRemoteConfig).fetchAndActivate().addOnCompleteListener(CallbackAdapter(sync, 10))
                }
            }
            else -> {
                // nothing here
            }
        }
    }

    override fun onError(error: FirebaseRemoteConfigException) {
        when (kind) {
            0 -> {
                // nothing here
            }
            else -> {
                val impl = target as h_2
                // d is set while holding the target's monitor, before g receives the error.
                synchronized(impl) { impl.d = true }
                target.g(error)
            }
        }
    }

    private fun ignoreUpdate(configUpdate: ConfigUpdate) {}

}
