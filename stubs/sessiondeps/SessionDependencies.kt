@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
// Stand-in for the registry of Firebase Sessions subscribers: forwards to the library's own
// FirebaseSessionsDependencies, whose lookup the library keeps internal. Called by
// app.background.BackgroundCoroutine (kind 2).
package sessiondeps

import com.google.firebase.sessions.api.FirebaseSessionsDependencies
import com.google.firebase.sessions.api.SessionSubscriber

object SessionDependencies {
    /** The subscribers registered so far, by name; waits until every declared one has registered. */
    suspend fun getRegisteredSubscribers(): Map<SessionSubscriber.Name, SessionSubscriber> =
        FirebaseSessionsDependencies.getRegisteredSubscribers()
}
