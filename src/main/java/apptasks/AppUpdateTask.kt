package apptasks

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.application.PultApp
import kotlin.coroutines.Continuation

/**
 * Installs an in-app update that has finished downloading; the app starts it when it goes to the
 * background with no service running. [kind] tells the callers' uses apart; every use so far is 0.
 */
class AppUpdateTask(
    private val app: PultApp,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        app.sessionHelper.completeUpdate()
    }
}
