package app.location3

import android.location.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class AwaitLocationListener(
    val continuation: Continuation<Location?>,
) : (Any?) -> Any? {
    /**
     * Resumes with the last known location, which is null when the device has none yet.
     */
    override fun invoke(result: Any?): Any? {
        continuation.resume(result as Location?)
        return Unit
    }
}
