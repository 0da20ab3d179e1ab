/*
 * Feeds one request's fixes back. Each fix is stored at once as the provider's lastLocation, then
 * emitted as a success into that request's flow from a coroutine in the provider's scope, because
 * the callback cannot suspend.
 */
package location

import android.location.Location
import android.location.LocationListener
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.flow.MutableSharedFlow

class LocationUpdateListener(
    private val source: LocationProvider,
    private val collector: MutableSharedFlow<Any?>
) : LocationListener {

    override fun onLocationChanged(location: Location) {
        source.lastLocation = location
        CoroutineLauncher.launch(
            source.scope, block = {
                collector.emit(Result.success(location))
            }
        )
    }

    override fun onProviderEnabled(provider: String) {
        // no-op
    }

    override fun onProviderDisabled(provider: String) {
        // no-op
    }
}
