/*
 * Resumes a waiting location lookup with null when the Play services task fails, so the caller
 * gets null rather than an exception.
 */
package app.location3

import android.location.Location
import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeNullOnFailure(
    val continuation: Continuation<Location?>,
) : OnFailureListener {
    override fun onFailure(error: Exception) {
        continuation.resume(null)
    }
}
