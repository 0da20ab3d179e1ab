package app.coroutines

import app.util.CoroutineContexts
import kotlin.coroutines.CoroutineContext

/** Contexts for background scopes: the dispatcher with a SupervisorJob, as [CoroutineContexts] builds them. */
object DispatcherContexts {
    fun of(dispatcher: CoroutineContext): CoroutineContext = CoroutineContexts.create(dispatcher)
}
