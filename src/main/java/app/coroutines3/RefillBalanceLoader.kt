package app.coroutines3

import ru.seltetia.android.pult.mvp.presenter.RefillBalancePresenter

class RefillBalanceLoader(
    private val kind: Int,
    private val presenter: RefillBalancePresenter
) {
    /**
     * kind 0 fills the wallet, 1 loads payment methods, and any other value removes the saved
     * card.
     */
    suspend fun load() {
        when (kind) {
            0 -> {
                presenter.viewState.showPaymentProgress()
                val r = presenter.paymentsRepository.fillWallet()
                presenter.viewState.hidePaymentProgress()
                val text = r.text
                if (r.isOk()) {
                    // An ok result with empty text is still shown as an error, using the default
                    // message.
                    if (text.isNotEmpty()) {
                        presenter.viewState.showBalance(text)
                    } else {
                        presenter.viewState.showError(presenter.apiErrorUtils.getDefaultErrorMessage())
                    }
                } else {
                    // A failure with no response, or with no message from it, shows nothing.
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showError(it)
                        }
                    }
                }
            }
            1 -> {
                val data = presenter.paymentOptions
                presenter.viewState.resetError()
                presenter.viewState.showLoading()
                presenter.viewState.showPaymentMethodsLoading()

                val r = presenter.paymentsRepository.getPaymentMethods()
                presenter.viewState.hideLoading()

                if (r.isOk()) {
                    // The methods-loading indicator is hidden only on success; a failure shows the
                    // load-failed state instead.
                    presenter.viewState.hidePaymentMethodsLoading()
                    data.clear()
                    data.addAll(r.items)
                    presenter.viewState.showPaymentOptions(data)
                } else {
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showError(it)
                        }
                    }
                    presenter.viewState.showLoadFailed()
                }
            }
            else -> {
                presenter.viewState.showPaymentProgress()
                // cardToken must be set before this kind runs; a null throws here.
                val r = presenter.paymentsRepository.removeCard(presenter.cardToken!!)
                presenter.viewState.hidePaymentProgress()

                if (r.isOk()) {
                    // A successful removal reloads the payment methods so the list reflects it.
                    presenter.loadPaymentMethods()
                } else {
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showError(it)
                        }
                    }
                }
            }
        }
    }
}
