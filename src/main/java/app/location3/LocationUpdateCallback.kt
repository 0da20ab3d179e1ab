/*
 * Receives fused location results, stores a copy of the newest fix on the provider and emits the
 * fix to the producer flow.
 */
package app.location3

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LocationUpdateCallback(
    val provider: LocationProvider,
    val producer: MutableSharedFlow<Result<Location>>,
) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        locationResult.lastLocation?.let { location ->
            provider.lastLocation = location?.let { Location(location) }
            // Launched in the provider's scope because this callback cannot suspend, while emit
            // may suspend until collectors take the value.
            provider.scope.launch { producer.emit(Result.success(location)) }
        }
    }
}
