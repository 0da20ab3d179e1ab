@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
// Stand-in for Firebase Sessions' entry point (FirebaseSessions), whose app and settings the library
// keeps private: what its start-up job (C6.l_2 kind 0) reads, the app it binds the sessions service
// for and the sessions settings it checks first.
package C6

import com.google.firebase.FirebaseApp
import com.google.firebase.sessions.settings.SessionsSettings

internal class m_2(
    @JvmField val a: FirebaseApp,
    @JvmField val b: SessionsSettings,
)
