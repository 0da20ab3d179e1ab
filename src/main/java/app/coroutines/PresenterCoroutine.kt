package app.coroutines

import app.key.ApiResult
import app.query.QueryBuilder
import app.servers.RequestType
import com.google.firebase.messaging.RemoteMessage
import events.BaseEvent
import events.EventBus
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import remote.PushData
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter
import tgf.platform.messaging.google.MessagingService

/**
 * Runs one of several suspend blocks, selected by [kind], on [target] and [argument]. The
 * continuation parameter keeps the callers' constructor signatures; the continuation is supplied
 * when the block is invoked. A target or argument of the wrong type for the kind throws
 * ClassCastException.
 */
class PresenterCoroutine(
    private val target: Any?,
    private val argument: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    constructor(target: Any?, continuation: Continuation<*>?, kind: Int) : this(target, null, continuation, kind)

    /**
     * Kind 4 sets the partner with the id in argument, kind 12 hands on the data push held in
     * target; any other kind delivers the event held in target to the subscribers of [EventBus].
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            4 -> (target as ChangePartnerPresenter).setPartner(argument as Int)
            // A data-only push goes to the messaging processor as its data map.
            12 -> MessagingService.messageFlow.emit(PushData((target as RemoteMessage).data))
            else -> EventBus.scope.emit(target as BaseEvent)
        }
        return Unit
    }
}

/**
 * Sends the chosen partner. On success the change stays pending as the active request; on failure
 * the resolved error, or the default one when there is none, is shown.
 */
private suspend fun ChangePartnerPresenter.setPartner(partnerId: Int) {
    viewState.showProgress()
    val repository = partnerRepository
    val result = withContext(repository.dispatchers.io) {
        val type = RequestType.CHANGE_FRANCH_SET
        val request = ApiResult.toRequest(repository, type)
        QueryBuilder.putInt(request, "idf", partnerId)
        repository.request(type, request)
    }
    viewState.hideProgress()
    if (result.isOk) {
        viewState.showActiveRequest()
    } else {
        val error = result.error
        viewState.showMessage(
            error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage()
        )
    }
}
