package app.coroutines5

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.service.BaseService

/**
 * A main-thread job of BaseService, picked by [kind]. Kind 1, launched when the executing order
 * changes, posts the main notification again so it shows the new order's status and actions.
 */
class ServicePeriodicTask(
    private val service: BaseService,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> service.startForegroundNotification()
            else -> throw IllegalArgumentException("Unknown service task $kind")
        }
    }
}
