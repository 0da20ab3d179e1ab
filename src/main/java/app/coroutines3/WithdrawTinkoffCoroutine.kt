/*
 * Runs one of three card flows for the withdrawal presenter, chosen by variant. Variant 0 asks for
 * a card link and opens it. Variant 1 loads the card list into presenter.history and shows it. Any
 * other variant removes a card for the presenter's phone number and then requests an SMS code.
 * Each flow shows progress, runs its request lambda on presenter.dispatcher's dispatcherProvider
 * through withContext, hides progress and then branches on isOk. Variants 0 and 1 give
 * BANK_CARD_MERCHANT_NOT_FOUND its own view.
 */
package app.coroutines3

import kotlinx.coroutines.withContext

import app.api.response.BalanceResult
import app.result.ListResponse
import app.key.FailureCode
import app.error.ErrorCodeException
import app.data.result.StatusResult
import app.payment.CardRequestLambda
import app.payment.RemoveCardRequestLambda

import ru.seltetia.android.pult.mvp.presenter.WithdrawTinkoffPresenter

class WithdrawTinkoffCoroutine(
    private val variant: Int,
    private val presenter: WithdrawTinkoffPresenter
) {
    suspend fun run() { when (variant) {
        0 -> {
            presenter.viewState.showLoadingProgress()
            val repo = presenter.dispatcher
            val response = withContext(
                repo.dispatcherProvider.dispatcher,
                CardRequestLambda(2, repo)
            ) as BalanceResult
            presenter.viewState.hideLoadingProgress()
            val icon = response.url
            // The link opens only when the response is OK and the url is non-empty. An OK response
            // with an empty url falls into the error branch, where a null error shows the default
            // message.
            if (response.isOk() && icon.isNotEmpty()) {
                presenter.viewState.openLink(icon)
            } else {
                val error = response.error
                // Only an ErrorCodeException is checked for a failure code; any other error leaves
                // restError null and shows the generic message.
                val restError = (error as? ErrorCodeException)?.error
                if (restError?.data == FailureCode.BANK_CARD_MERCHANT_NOT_FOUND) {
                    presenter.viewState.showMerchantNotFoundError()
                } else {
                    presenter.viewState.showError(
                        error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) } ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
        }
        1 -> {
            val history = presenter.history
            // Content is hidden before loading starts, and in this flow only showAccounts puts the
            // list back on screen.
            presenter.viewState.hideContent()
            presenter.viewState.showLoadingProgress()
            val repo2 = presenter.dispatcher
            val response = withContext(
                repo2.dispatcherProvider.dispatcher,
                CardRequestLambda(3, repo2)
            ) as ListResponse
            presenter.viewState.hideLoadingProgress()
            if (response.isOk()) {
                // The presenter's history is cleared and refilled so that it holds exactly the
                // latest cards, and that same list object is passed to the view.
                history.clear()
                history.addAll(response.cards)
                presenter.viewState.showAccounts(history)
            } else {
                val error = response.error
                val restError = (error as? ErrorCodeException)?.error
                if (restError?.data == FailureCode.BANK_CARD_MERCHANT_NOT_FOUND) {
                    presenter.viewState.showMerchantNotFoundError()
                } else if (error != null) {
                    val msg = presenter.apiErrorUtils.resolveErrorMessage(error)
                    if (msg != null) {
                        presenter.viewState.showError(msg)
                    }
                }
            }
        }
        else -> {
            presenter.viewState.showLoadingProgress()
            val repo3 = presenter.dispatcher
            val response = withContext(
                repo3.dispatcherProvider.dispatcher,
                RemoveCardRequestLambda(1, repo3, presenter.phoneNumber!!)
            ) as StatusResult
            presenter.viewState.hideLoadingProgress()
            if (response.isOk()) {
                // A successful removal goes straight on to the SMS code request on the presenter.
                presenter.requestSmsCode()
            } else {
                val error = response.error
                presenter.viewState.showError(
                    error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) } ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                )
            }
        }
    } }
}
