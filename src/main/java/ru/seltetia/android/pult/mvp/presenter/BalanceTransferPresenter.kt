/*
 * Drives the balance transfer screen: it checks an amount and a phone number against the driver's
 * balance and sends the transfer in two steps. The first valid call asks the view for
 * confirmation; a call with isReady set sends the transfer. On success, the balance holder reloads
 * the balance in its own scope, so screens showing the balance update.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import app.util4.ErrorMessageMapper
import app.mvp.view.BalanceTransferView
import app.phonemask.format.PhoneFormat
import app.orders4.InterviewRepository
import app.common2.MessageResources
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import loaders.LoadTask
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import kotlin.math.pow
import kotlin.math.roundToInt

@InjectViewState
class BalanceTransferPresenter : MvpPresenter<BalanceTransferView>() {
    /**
     * The transfer being sent; while it is active, another confirmed transfer is ignored.
     */
    var transferJob: Job? = null
    lateinit var driverBalanceHelper: DriverBalanceHolder
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var balanceRepository: InterviewRepository
    lateinit var pultSettings: PultSettings

    init {
        AppComponentHolder.getAppComponent()
            .also {
                driverBalanceHelper = it.authProvider.get() as DriverBalanceHolder
                balanceRepository = it.mapProvider.get() as InterviewRepository
                apiErrorUtils = it.createRouteClient()
                pultSettings = it.cryptoProvider.get() as PultSettings
            }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // With no positive balance there is nothing to transfer, so the view shows that message
        // instead of the counter.
        driverBalanceHelper.getBalance().also { balance ->
            if (balance > 0) viewState.setCounter(balance)
            else viewState.showTransferResult(MessageResources.messageNoBalance)
        }
    }

    fun transfer(
        amountRaw: Double,
        numberRaw: String,
        isReady: Boolean
    ) {
        // Digits after the point for the current currency; a missing currency counts as 0.
        val pricePrecision = pultSettings.settingsOrDefault.currency?.pricePrecision ?: 0
        // Converts to minor units. With precision 2, 12.5 becomes 1250; with precision 0, 12.9 is
        // cut to 12, so an amount below 1 fails the next check.
        val amount = if (pricePrecision > 0)
            (amountRaw * 10.0.pow(pricePrecision.toDouble())).roundToInt()
        else amountRaw.toInt()

        if (amount <= 0) {
            viewState.showTransferError(MessageResources.messageInvalidAmount)
            return
        }

        // The amount in minor units is compared with the holder's balance as it stands.
        val maxBalance = driverBalanceHelper.getBalance()
        if (amount > maxBalance) {
            viewState.showTransferError(MessageResources.messageInsufficientBalance)
            return
        }

        // Keeps only digits, so spaces, brackets, dashes and a leading plus are dropped before
        // validation and sending.
        val number = numberRaw.filter { it.isDigit() }
        if (!PhoneFormat.isValidNumber(number)) {
            viewState.showTransferError(MessageResources.messageInvalidNumber)
            return
        }

        // Every check runs again on the confirmed call, so the amount is tested against the
        // balance current at that moment.
        if (isReady) {
            if (transferJob?.isActive == true) return

            transferJob = presenterScope.launch {
                viewState.showBalanceTransferLoading()
                val result = balanceRepository.transfer(amount, number)
                viewState.hideBalanceTransferLoading()
                if (result.isOk) {
                    // The balance changed: the holder loads it again in its own scope, which outlives
                    // this screen, and publishes it to the screens showing it.
                    driverBalanceHelper.balanceJob = driverBalanceHelper.scope.launch(block = LoadTask(driverBalanceHelper, null, 6))
                    viewState.showSuccessfulMessageAndClose()
                } else viewState.showMessage(result.error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage())
                transferJob = null
            }
        } else viewState.showTransferConfirmation()

    }
}
