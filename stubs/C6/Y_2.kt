// Stand-in for Firebase Sessions' service binder (SessionLifecycleServiceBinderImpl), whose app the
// library keeps private: the app whose context C6.l_2 kind 0 binds the sessions service with.
package C6

import com.google.firebase.FirebaseApp

class Y_2(@JvmField val a: FirebaseApp)
