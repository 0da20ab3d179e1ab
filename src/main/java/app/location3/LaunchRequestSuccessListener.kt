package app.location3

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LaunchRequestSuccessListener(
    val provider: LocationProvider,
    val callback: LocationCallback,
    val request: LocationRequest,
    val producer: MutableSharedFlow<Result<Location>>,
) : (Any?) -> Any? {
    /**
     * The updates are registered. A fix the provider already holds goes out at once, so the
     * collectors need not wait a whole interval for the first one.
     */
    override fun invoke(result: Any?): Any? {
        val location = provider.lastLocation ?: return Unit
        provider.scope.launch { producer.emit(Result.success(Location(location))) }
        return Unit
    }
}
