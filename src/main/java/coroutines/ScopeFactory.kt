package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * Builds the coroutine scopes of screens, dialogs and services. A scope without a job of its own
 * gets a SupervisorJob, so one failing child does not cancel the others.
 */
object ScopeFactory {

    /** A scope on the main thread, the default of screens and dialogs. */
    @JvmStatic
    fun create(): CoroutineScope = create(Dispatchers.Main)

    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope =
        CoroutineScope(if (context[Job] != null) context else context + SupervisorJob())

    @JvmStatic
    fun createScope(): CoroutineScope = create()

    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope = create(context)

    @JvmStatic
    fun coroutineScope(context: CoroutineContext): CoroutineScope = create(context)

    @JvmStatic
    fun fromContext(context: CoroutineContext): CoroutineScope = create(context)

    @JvmStatic
    fun createMainScope(): CoroutineScope = MainScope()

    /** A scope for background work on the default dispatcher. */
    @JvmStatic
    fun defaultScope(): CoroutineScope = create(Dispatchers.Default)

    @JvmStatic
    fun isScopeActive(scope: CoroutineScope): Boolean = scope.coroutineContext[Job]?.isActive ?: true
}
