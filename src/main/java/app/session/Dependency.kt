package app.session

import kotlinx.coroutines.sync.Mutex
import com.google.firebase.sessions.api.SessionSubscriber

/**
 * Pairs a coroutine Mutex with an optional SessionSubscriber, which defaults to null.
 */
data class Dependency(val mutex: Mutex, var subscriber: SessionSubscriber? = null)
