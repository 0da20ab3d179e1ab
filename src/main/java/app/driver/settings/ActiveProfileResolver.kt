/*
 * Keeps shared active-profile state: an IO scope, a StateMarker flow without replay (values
 * emitted while nothing collects are lost), an initialized flag and the current queue.
 */
package app.driver.settings

import app.camera.AirportQueue
import app.di3.DeviceUtils
import concurrency.ScopeContexts
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow

internal object ActiveProfileResolver {

    val scope = CoroutineScope(
        ScopeContexts.withDispatcher(Dispatchers.IO)
            .plus(NullExceptionHandler(CoroutineExceptionHandler.Key))
    )

    val stateFlow = MutableSharedFlow<StateMarker>()

    var initialized = false
    var profile: AirportQueue? = null

    /**
     * Returns an empty string if no profile is set, if settings are unavailable, or if no queue
     * name has the profile's queueKey as its id.
     */
    fun getActiveProfileName(): String {
        val profile = profile ?: return ""

        val queueNames = DeviceUtils.instance
            ?.getSettingsOrDefault()
            ?.queueNames
            ?: return ""

        return queueNames
            .firstOrNull { it.id == profile.queueKey }
            ?.name
            .orEmpty()
    }
}
