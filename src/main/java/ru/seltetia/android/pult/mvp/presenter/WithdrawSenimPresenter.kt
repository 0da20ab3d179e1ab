/*
 * Loads the platform balance once, when the withdrawal screen first attaches, and shows it. The
 * request runs in presenterScope. Loading progress is hidden on both success and failure, and a
 * failure is only logged through apiErrorUtils, with no message sent to the view.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.orders4.BalanceService
import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.payment.PaymentRepository
import app.mvp.view.WithdrawSenimView

@InjectViewState
class WithdrawSenimPresenter : MvpPresenter<WithdrawSenimView>() {
    private val senimApi: BalanceService = AppComponentHolder.get().stateProvider.get() as BalanceService
    val apiErrorUtils = AppComponentHolder.get().createRouteClient()
    var job: Job? = null
    val dispatcher: PaymentRepository = AppComponentHolder.get().accountProvider.get() as PaymentRepository
    var retryCount = 0
    val paymentRepo: DriverBalanceHolder = AppComponentHolder.get().authProvider.get() as DriverBalanceHolder

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        presenterScope.launch {
            try {
                val profile = senimApi.getPlatformBalance()
                // Progress is hidden before the balance is shown, and again in the catch branch,
                // so the spinner is cleared in both outcomes.
                viewState.hideLoadingProgress()
                viewState.showBalance(profile)
            } catch (ex: Exception) {
                viewState.hideLoadingProgress()
                apiErrorUtils.logUnexpectedError(ex)
            }
        }
    }
}
