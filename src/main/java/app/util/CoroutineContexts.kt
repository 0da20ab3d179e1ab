package app.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.SupervisorJob

/**
 * Contexts for scopes of their own: a supervisor job, so one failed child does not cancel the
 * others, running on the given dispatcher.
 */
object CoroutineContexts {

    @JvmStatic
    fun create(dispatcher: CoroutineContext): CoroutineContext = SupervisorJob() + dispatcher

    @JvmStatic
    fun wrap(dispatcher: CoroutineContext): CoroutineContext = create(dispatcher)

    @JvmStatic
    fun forDispatcher(dispatcher: CoroutineContext): CoroutineContext = create(dispatcher)
}
