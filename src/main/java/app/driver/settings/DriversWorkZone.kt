package app.driver.settings

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The work zone the driver is in, by zone id. Each change is published on [events], which the
 * service collects.
 */
object DriversWorkZone {

    private val zoneChanges = MutableSharedFlow<Long>(replay = 1, extraBufferCapacity = 1)

    val events = zoneChanges.asSharedFlow()

    @Volatile
    var zoneId: Long = -1L
        private set

    /** Stores [id] and publishes it when it differs from the zone held so far. */
    fun update(id: Long) {
        if (zoneId == id) return
        zoneId = id
        zoneChanges.tryEmit(id)
    }
}
