/*
 * Fetches the Firebase Cloud Messaging token as a suspend call, giving null instead of failing.
 */
package app.push

import app.utils.ContextHolder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.firebase.messaging.FirebaseMessaging
import tgf.platform.messaging.google.MessagingService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FcmTokenFetcher(val providerFactory: ContextHolder) {

    /** The messaging service whose token and message flows carry what Firebase delivers. */
    val service: MessagingService.Companion
        get() = MessagingService

    /**
     * The coroutine resumes once on each path: with the token on success, and with null when Play
     * Services is unavailable, when the token task fails, or when anything throws.
     */
    suspend fun fetchToken(): String? = suspendCoroutine { continuation ->
        val context = providerFactory.context
        try {
            val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                context,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
            )
            // Without Play Services the Firebase token task is never started.
            if (status == ConnectionResult.SUCCESS) {
                val task = FirebaseMessaging.getInstance().token
                task.addOnSuccessListener { token: String? ->
                    continuation.resume(token)
                }
                // A failed task gives null, so callers cannot tell a failure from a missing token.
                task.addOnFailureListener { continuation.resume(null) }
            } else {
                continuation.resume(null)
            }
        } catch (e: Throwable) {
            continuation.resume(null)
        }
    }
}
