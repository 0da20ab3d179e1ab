package app.session

import kotlinx.coroutines.sync.Mutex as ErrorHandler
import com.google.firebase.sessions.api.SessionSubscriber as Subscriber

/**
 * subscriber starts null and can be attached after the pair is built.
 */
data class Dependency(val mutex: ErrorHandler, var subscriber: Subscriber? = null)
