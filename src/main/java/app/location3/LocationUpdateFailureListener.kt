package app.location3

import android.location.Location
import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LocationUpdateFailureListener(
    val sessionProvider: LocationProvider,
    val producer: MutableSharedFlow<Result<Location>>,
) : OnFailureListener {
    /**
     * A failed update request reaches the collectors as a failed result. It is emitted in the
     * provider's scope, so this callback never suspends.
     */
    override fun onFailure(error: Exception) {
        sessionProvider.scope.launch { EmitErrorLambda(producer, error)() }
    }
}
