package app.coroutine2

import app.dispatch.CallbackAdapter
import app.form.SwitchedInitializer
import app.logging.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import x6.c_2

class RemoteConfigSync(logger: Logger2) {

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineErrorHandler(CoroutineExceptionHandler))
    val syncState: MutableStateFlow<Any?> = MutableStateFlow(null)
    val logger: Logger2 = logger
    var started = false
    val remoteConfig = lazy(SwitchedInitializer(6))

    /**
     * Only the first call registers the listener and requests a sync. Later calls do nothing.
     */
    fun start() {
        if (!started) {
            started = true
            logger.log("PultFirebaseRemoteConfig", "Start")
            val config = remoteConfig.value as c_2
            val listener = RemoteConfigListener(this, 0)
            // регистрация слушателя обновлений конфига
            val realtimeHandler: r5.w_2 = config.h
            // The listener set is changed under the handler's lock, and h() is called while that
            // lock is still held.
            synchronized(realtimeHandler) {
                (realtimeHandler.a as LinkedHashSet<Any>).add(listener)
                realtimeHandler.h()
            }

            logger.log("PultFirebaseRemoteConfig", "Sync")
            (remoteConfig.value as c_2).a().c(CallbackAdapter(this, 10))
        }
    }

    /**
     * Only updates that touch "dsw" lead to a resync.
     */
    val watchedKeys = setOf("dsw")
}
