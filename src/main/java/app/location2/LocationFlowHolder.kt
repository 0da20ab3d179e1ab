/*
 * Keeps only the shared flow given at construction; the callback and request parameters are
 * accepted but not stored.
 */
package app.location2

import app.location3.LocationUpdateCallback
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.flow.MutableSharedFlow

class LocationFlowHolder(
        callback: LocationUpdateCallback,
        request: LocationRequest,
        val flow: MutableSharedFlow<*>
)
