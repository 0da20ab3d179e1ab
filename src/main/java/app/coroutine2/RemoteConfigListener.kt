package app.coroutine2

import app.dispatch.CallbackAdapter
import x6.a_2
import x6.c_2
import x6.e_2
import y6.h_2

class RemoteConfigListener(val target: Any, val kind: Int) {

    /**
     * For kind 0, a non-empty update starts a sync only if at least one updated key is in
     * watchedKeys. Other kinds ignore updates.
     */
    fun onConfigUpdate(configUpdate: a_2) {
        when (kind) {
            0 -> {
                val updatedKeys: Set<String?> = configUpdate.a
                // Kind 0 requires target to be a RemoteConfigSync, or this cast throws.
                val sync = target as RemoteConfigSync
                val watchedKeys = sync.watchedKeys
                val logger = sync.logger
                if (!updatedKeys.isEmpty()) {
                    val iter = updatedKeys.iterator()
                    var found = false;
                    while (iter.hasNext()) {
                        if (watchedKeys.contains(iter.next())) {
                            found = true
                            break
                        }
                    }
                    // Updates that touch no watched key return here, so they are neither logged
                    // nor synced.
                    if (found) {
                        logger.log("PultFirebaseRemoteConfig", "onUpdate $updatedKeys")
                    } else {
                        return
                    }
                    logger.log("PultFirebaseRemoteConfig", "Sync")
                    (sync.remoteConfig.value as c_2).a().c(CallbackAdapter(sync, 10))
                }
            }
            else -> {
                // nothing here
            }
        }
    }

    fun onError(error: e_2) {
        when (kind) {
            0 -> {
                // nothing here
            }
            else -> {
                // Every kind other than 0 requires target to be h_2. The flag d is set under the
                // target's lock before g receives the error.
                val impl = target as h_2
                synchronized(impl) { impl.d = true }
                target.g(error)
            }
        }
    }

    private fun ignoreUpdate(configUpdate: a_2) {}

}
