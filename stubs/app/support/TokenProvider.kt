// Stand-in for Firebase Messaging's blocking token fetch (FirebaseMessaging keeps
// blockingGetToken package-private): waits on the public token task from a background thread.
package app.support

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

class TokenProvider(private val messaging: FirebaseMessaging) {
    /** The current registration token; blocks, so never call it on the main thread. */
    fun fetchToken(): String? = Tasks.await(messaging.token)
}
