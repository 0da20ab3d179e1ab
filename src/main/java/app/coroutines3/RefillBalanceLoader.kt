/*
 * RefillBalanceLoader runs one of three payment actions for a RefillBalancePresenter, chosen by
 * `kind`. Kind 0 requests a wallet fill and opens the page at the returned URL. Kind 1 loads
 * payment methods into presenter.paymentOptions and presenter.cards. Any other kind removes the
 * card named by presenter.cardToken and, on success, reloads through presenter.loadPaymentMethods.
 * On failure, a message appears only when the result carries a response that resolves to a
 * message.
 */
package app.coroutines3

import app.order.adapter.PaymentMethod
import ru.seltetia.android.pult.mvp.presenter.RefillBalancePresenter

class RefillBalanceLoader(
    private val kind: Int,
    private val presenter: RefillBalancePresenter
) {
    suspend fun load() {
        when (kind) {
            0 -> {
                presenter.viewState.showLoadingProgressDialog()
                val r = presenter.paymentsRepository.fillWallet()
                presenter.viewState.hideLoadingProgressDialog()
                // The URL is read before the isOk check. On an ok result, an empty URL is treated
                // as an error and shows the default message.
                val text = r.url
                if (r.isOk()) {
                    if (text.isNotEmpty()) {
                        presenter.viewState.openAddCardPage(text)
                    } else {
                        presenter.viewState.showErrorMessage(presenter.apiErrorUtils.getDefaultErrorMessage())
                    }
                } else {
                    // A failure with a null response shows nothing in this branch.
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showErrorMessage(it)
                        }
                    }
                }
            }
            1 -> {
                val data = presenter.paymentOptions
                presenter.viewState.hideMessageBox()
                presenter.viewState.showLoadingProgress()
                // Content is hidden while loading and shown again only on success. On failure, the
                // message box is shown instead.
                presenter.viewState.hideContent()

                val r = presenter.paymentsRepository.getPaymentMethods()
                presenter.viewState.hideLoadingProgress()

                if (r.isOk()) {
                    presenter.viewState.showContent()
                    // Both lists are replaced as a whole. For example, two cards give three
                    // entries: two CARD pairs followed by ADD_CARD.
                    data.clear()
                    // The saved cards by id (the screen names them from [presenter.cards]), then
                    // the choice to add a card, which has no id.
                    data.addAll(r.cards.map { Pair(PaymentMethod.CARD, it.id) })
                    data.add(Pair(PaymentMethod.ADD_CARD, ""))
                    presenter.cards.clear()
                    presenter.cards.addAll(r.cards)
                    presenter.viewState.showPaymentMethods(data)
                } else {
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showErrorMessage(it)
                        }
                    }
                    presenter.viewState.showMessageBox()
                }
            }
            else -> {
                presenter.viewState.showLoadingProgressDialog()
                // cardToken must be set before this branch runs; `!!` throws NullPointerException
                // if it is null.
                val r = presenter.paymentsRepository.removeCard(presenter.cardToken!!)
                presenter.viewState.hideLoadingProgressDialog()

                if (r.isOk()) {
                    // No success message is shown here; the refreshed method list is the only
                    // visible result.
                    presenter.loadPaymentMethods()
                } else {
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showErrorMessage(it)
                        }
                    }
                }
            }
        }
    }
}
