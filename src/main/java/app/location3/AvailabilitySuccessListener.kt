package app.location3

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class AvailabilitySuccessListener(
    val provider: LocationProvider,
    val continuation: CancellableContinuation<Boolean>,
) : (Any?) -> Any? {
    /**
     * Caching true lets later calls skip the check. The task's result carries nothing more.
     */
    override fun invoke(result: Any?): Any? {
        provider.playServicesAvailable = true
        continuation.resume(true)
        return Unit
    }
}
