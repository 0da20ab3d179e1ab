package app.coroutine2

import app.dispatch.CallbackAdapter
import app.form.SwitchedInitializer
import app.logging.Logger2
import b8.d_2
import W7.C0_2
import W7.C_2
import W7.w_2
import Z7.G_2
import Z7.K_2
import x6.c_2

class RemoteConfigSync(logger: Logger2) {

    val scope: d_2 = C_2.a(C0_2() + d8.d_2.b + CoroutineErrorHandler(w_2.a))
    val syncState: K_2 = G_2.b(null)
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
