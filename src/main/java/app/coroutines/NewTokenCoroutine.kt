package app.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import tgf.platform.messaging.google.MessagingService

/**
 * Hands a new messaging token from Firebase to [MessagingService.tokenFlow], whose collector sends
 * it on to the server. Takes the compiled suspend-lambda form: the token, the unused continuation,
 * then the lambda's index.
 */
class NewTokenCoroutine(
    private val token: String,
    continuation: Continuation<*>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MessagingService.tokenFlow.emit(token)
    }
}
