package app.chat

import app.coroutines.CoroutineLauncher
import app.coroutines.PresenterCoroutine
import app.coroutines3.OrderActionContinuation
import app.data.result.StatusResult
import app.dialogs.RateOrderDialog
import app.dispatch.DispatcherHolder
import app.driver.track.ActionLambda
import app.error.ErrorCodeException
import app.key.ApiResult
import app.key.FailureCode
import app.order3.Order
import app.query.QueryBuilder
import app.rating.service.SubmitRatingLambda
import app.servers.RequestType
import app.util4.Toaster
import events.EventBus
import events.PoolOrderViewEvent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.FuelCardsPresenter
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter
import ru.seltetia.android.pult.mvp.presenter.WithdrawSenimPresenter
import ru.seltetia.android.pult.mvp.presenter.WithdrawTinkoffPresenter

/**
 * Suspend block that screens start through [CoroutineLauncher]; [kind] selects the action and
 * [receiver], [first] and [second] hold its arguments. The continuation parameter keeps the
 * callers' constructor form; the continuation is supplied when the block is invoked.
 *
 * - 5: refreshes the balance of a fuel card (FuelCardsPresenter, card id, card status).
 * - 7: offers an acceleration price for the viewed pool order (PoolOrderViewerPresenter, order, price).
 * - 9: withdraws through Senim to a phone number (WithdrawSenimPresenter, amount, phone).
 * - 10: withdraws to a Tinkoff card (WithdrawTinkoffPresenter, card id, amount).
 * - 15: sends the client rating of the rating dialog (RateOrderDialog, rating, comment).
 *
 * A receiver or argument of the wrong type for the kind throws ClassCastException.
 */
class ActionCoroutine(
    private val receiver: Any?,
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            5 -> refreshFuelCardBalance(receiver as FuelCardsPresenter, first as String, second as Int)
            7 -> setAccelerationPrice(receiver as PoolOrderViewerPresenter, first as Order, second as Int)
            9 -> withdrawSenim(receiver as WithdrawSenimPresenter, first as Int, second as String)
            10 -> withdrawTinkoff(receiver as WithdrawTinkoffPresenter, first as String, second as Int)
            15 -> sendRating(receiver as RateOrderDialog, first as Int, second as String?)
            else -> throw IllegalArgumentException("ActionCoroutine has no action of kind $kind")
        }
        return Unit
    }

    private suspend fun refreshFuelCardBalance(presenter: FuelCardsPresenter, cardId: String, status: Int) {
        presenter.viewState.showProgress()
        val repository = presenter.sessionStorage
        val type = RequestType.GET_FUEL_CARD_BALANCE
        val result = withContext(repository.dispatchers.io) {
            val request = ApiResult.toRequest(repository, type)
            QueryBuilder.putString(request, "card_id", cardId)
            QueryBuilder.putInt(request, "status", status)
            repository.requestWithDefaults(type, request)
        }
        presenter.viewState.hideProgress()
        if (result.isOk) {
            // The cards are loaded again the way the screen's first attach loads them, so the
            // refreshed balance is shown in the list.
            CoroutineLauncher.launch(presenter.presenterScope, null, null, PresenterCoroutine(presenter, null, 17), 3)
        } else {
            val error = result.error
            val errorUtils = presenter.apiErrorUtils
            presenter.viewState.showErrorText(
                error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.getDefaultErrorMessage()
            )
        }
    }

    private suspend fun setAccelerationPrice(presenter: PoolOrderViewerPresenter, order: Order, price: Int) {
        presenter.viewState.showIlsProgress()
        val repository = presenter.ordersRepository
        val result = withContext((repository.extra as DispatcherHolder).io) {
            OrderActionContinuation().setAcceleration(repository, order.orderId, price, order.originalType)
        }
        presenter.viewState.hideIlsProgress()
        if (result != null && result.isOk) {
            // The pools' copies of the order take the accepted price, which taking or booking it sends.
            EventBus.post(PoolOrderViewEvent(order.orderId, price))
            presenter.viewState.close()
        } else {
            val error = result?.error
            val errorUtils = presenter.apiErrorUtils
            presenter.viewState.showIlsMessage(
                error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.getDefaultErrorMessage()
            )
        }
    }

    private suspend fun withdrawTinkoff(presenter: WithdrawTinkoffPresenter, cardId: String, amount: Int) {
        presenter.viewState.showWithdrawProgress()
        val repository = presenter.dispatcher
        // The presenter's random request code goes as rand_id, the same code its SMS request sends.
        val randId = presenter.confirmationCode.orEmpty()
        val result = withContext(repository.dispatcherProvider.coroutineContext) {
            ActionLambda(repository, amount, cardId, randId, null).invoke(null)
        } as StatusResult
        presenter.viewState.hideWithdrawProgress()
        if (result.isOk) {
            presenter.viewState.showWithdrawOk()
        } else {
            val error = result.error
            // A missing merchant gets its own message instead of the error text.
            if ((error as? ErrorCodeException)?.error?.data == FailureCode.BANK_CARD_MERCHANT_NOT_FOUND) {
                presenter.viewState.showMerchantNotFoundError()
            } else {
                val errorUtils = presenter.apiErrorUtils
                presenter.viewState.showError(
                    error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.getDefaultErrorMessage()
                )
            }
        }
    }

    private suspend fun withdrawSenim(presenter: WithdrawSenimPresenter, amount: Int, phone: String) {
        presenter.viewState.showWithdrawProgress()
        val result = presenter.dispatcher.withdrawSenim(amount, phone)
        presenter.viewState.hideWithdrawProgress()
        if (result.isOk) {
            presenter.viewState.showWithdrawOk()
        } else {
            val error = result.error
            val errorUtils = presenter.apiErrorUtils
            presenter.viewState.showError(
                error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.getDefaultErrorMessage()
            )
        }
    }

    private suspend fun sendRating(dialog: RateOrderDialog, rating: Int, comment: String?) {
        val service = dialog.ratingService
        val orderId = dialog.orderId
        val result = withContext(service.dispatchers.io) {
            SubmitRatingLambda(service, orderId, rating.toFloat(), comment).run()
        } as StatusResult
        if (result.isOk) {
            dialog.dismiss()
            // The listener gets the rated order's id, so the order list can redraw that order.
            @Suppress("UNCHECKED_CAST")
            (dialog.on_rated as (Any?) -> Any?).invoke(orderId)
        } else {
            val error = result.error
            val errorUtils = dialog.repository
            Toaster.showError(
                dialog.context,
                error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.getDefaultErrorMessage()
            )
        }
    }
}
