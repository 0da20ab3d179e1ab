package coroutines

import app.dispatch.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Builds the coroutine scopes of screens, dialogs and services, as [DispatcherHolder]s. A scope
 * without a job of its own gets a SupervisorJob, so one failing child does not cancel the others.
 */
object ScopeFactory {

    /** A scope on the main thread, the default of screens and dialogs. */
    @JvmStatic
    fun create(): DispatcherHolder = create(Dispatchers.Main)

    @JvmStatic
    fun create(context: CoroutineContext): DispatcherHolder =
        DispatcherHolder(if (context[Job] != null) context else context + SupervisorJob())

    @JvmStatic
    fun createScope(): DispatcherHolder = create()

    @JvmStatic
    fun createScope(context: CoroutineContext): DispatcherHolder = create(context)

    @JvmStatic
    fun coroutineScope(context: CoroutineContext): DispatcherHolder = create(context)

    @JvmStatic
    fun fromContext(context: CoroutineContext): DispatcherHolder = create(context)

    @JvmStatic
    fun createMainScope(): DispatcherHolder = create(Dispatchers.Main)

    /** A scope for background work on the default dispatcher. */
    @JvmStatic
    fun defaultScope(): DispatcherHolder = create(Dispatchers.Default)

    @JvmStatic
    fun isScopeActive(scope: CoroutineScope): Boolean = scope.coroutineContext[Job]?.isActive ?: true
}
