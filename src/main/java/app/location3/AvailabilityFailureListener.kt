/*
 * Handles a failed Play services availability check: it caches false on the provider and resumes
 * the waiting coroutine with false.
 */
package app.location3

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class AvailabilityFailureListener(
    val provider: LocationProvider,
    val continuation: CancellableContinuation<Boolean>,
) : OnFailureListener {
    override fun onFailure(it: Exception) {
        // Caching false lets later availability checks return at once without asking Play services
        // again.
        provider.playServicesAvailable = false
        continuation.resume(false)
    }
}
