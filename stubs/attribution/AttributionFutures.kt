// Stand-in for the attribution-reporting wrapper of androidx.privacysandbox.ads
// (ads-adservices-java's measurement futures), whose source-registration coroutine body
// app.lorrabex.coroutines.OrderFlowContinuation (kind 5) copies and whose private manager it reads.
// [manager] registers the source with the platform's AdServices measurement service (Android 13+).
package attribution

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.os.OutcomeReceiver
import android.view.InputEvent
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class AttributionFutures(val manager: Manager) {

    /** Hands attribution sources to the platform [measurement] service. */
    class Manager(private val measurement: MeasurementManager) {

        /** Suspends until the service accepted [source], or throws the error it reported. */
        suspend fun registerSource(source: Uri, event: InputEvent?) {
            suspendCancellableCoroutine<Unit> { continuation ->
                measurement.registerSource(source, event, Executor { it.run() },
                    object : OutcomeReceiver<Any, Exception> {
                        override fun onResult(result: Any) = continuation.resume(Unit)

                        override fun onError(error: Exception) = continuation.resumeWithException(error)
                    })
            }
        }
    }
}
