/*
 * Starts Remote Config syncing once. start registers a kind-0 RemoteConfigListener on the lazily
 * created FirebaseRemoteConfig and then fetches and activates at once. Later syncs come from that
 * listener whenever an update names a key in watchedKeys. Both paths log through logger and report
 * completion to a CallbackAdapter with code 10.
 */
package app.coroutine2

import app.dispatch.CallbackAdapter
import app.form.SwitchedInitializer
import app.logging.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigSync(logger: Logger2) {

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler(CoroutineExceptionHandler))
    val syncState: MutableStateFlow<Any?> = MutableStateFlow(null)
    val logger: Logger2 = logger
    /**
     * Set before any work, so a second start call returns at once without adding a second listener
     * or sync.
     */
    var started = false
    val remoteConfig = lazy(SwitchedInitializer(6))

    fun start() {
        if (!started) {
            started = true
            logger.log("PultFirebaseRemoteConfig", "Start")
            val config = remoteConfig.value as FirebaseRemoteConfig
            val listener = RemoteConfigListener(this, 0)
            // регистрация слушателя обновлений конфига
            // Registering the first listener also starts the realtime update stream.
            config.addOnConfigUpdateListener(listener)

            logger.log("PultFirebaseRemoteConfig", "Sync")
            (remoteConfig.value as FirebaseRemoteConfig).fetchAndActivate().addOnCompleteListener(CallbackAdapter(this, 10))
        }
    }

    val watchedKeys = setOf("dsw")
}
