package concurrency

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** Contexts for long-lived scopes of helpers and services. */
object ScopeContexts {

    /** [dispatcher] with a SupervisorJob, so one failing child does not cancel the scope. */
    @JvmStatic
    fun withDispatcher(dispatcher: CoroutineDispatcher): CoroutineContext = SupervisorJob() + dispatcher
}
