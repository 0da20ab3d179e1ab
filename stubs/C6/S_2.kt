// Stand-in for Firebase Sessions' client update handler (private in the library): receives the
// sessions service's "session updated" messages and passes the new session id to every registered
// subscriber, on the background context it was made with. C6.l_2 kind 0 hands it to the service as
// its callback messenger.
package C6

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.google.firebase.sessions.api.SessionSubscriber
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sessiondeps.SessionDependencies

class S_2(private val backgroundContext: CoroutineContext) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message) {
        if (msg.what != SESSION_UPDATED) {
            Log.w(Y2.i.TAG, "Received unexpected event from the SessionLifecycleService: $msg")
            super.handleMessage(msg)
            return
        }
        val sessionId = msg.data?.getString(SESSION_UPDATE_EXTRA) ?: ""
        CoroutineScope(backgroundContext).launch {
            for (subscriber in SessionDependencies.getRegisteredSubscribers().values) {
                // Subscribers that collect no data are not told.
                if (subscriber.isDataCollectionEnabled) {
                    subscriber.onSessionChanged(SessionSubscriber.SessionDetails(sessionId))
                    Log.d(Y2.i.TAG, "Notified ${subscriber.sessionSubscriberName} of new session $sessionId")
                }
            }
        }
    }

    companion object {
        /** The sessions service's message code for a new session. */
        const val SESSION_UPDATED = 3

        /** The key of the new session id in that message's data. */
        const val SESSION_UPDATE_EXTRA = "SessionUpdateExtra"
    }
}
