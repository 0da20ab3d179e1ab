/*
 * A suspend function object that runs one of two startup jobs, chosen by id. Id 0 completes the
 * session helper's update; any other id fetches a messaging token and hands a non-null token to
 * the messaging processor. invoke ignores its scope and calls run.
 */
package app.startup2

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.application.PultApp
import kotlin.coroutines.Continuation

class StartupCoroutine(private val id: Int, private val app: PultApp) : suspend (CoroutineScope) -> Unit {

    /** The form PultApp launches: the continuation argument is not used. */
    constructor(app: PultApp, continuation: Continuation<*>?, id: Int) : this(id, app)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        if (id == 0) {
            app.sessionHelper.completeUpdate()
        } else {
            // Any Throwable from the fetch or the handler is swallowed here, so it never reaches
            // the launching coroutine; the id 0 branch has no such catch.
            try {
                val token: String? = app.messagingRepository.fetchToken()
                if (token != null) {
                    app.messagingProcessor.onNewToken(token)
                }
            } catch (e: Throwable) {
                // Ignore
            }
        }
    }
}
