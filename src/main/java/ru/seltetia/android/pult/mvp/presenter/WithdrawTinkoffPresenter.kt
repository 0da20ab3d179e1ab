/*
 * Starts a withdrawal confirmation on first attach. It generates a random confirmation code,
 * requests an SMS code with it, and launches WithdrawTinkoffCoroutine in presenterScope with this
 * presenter. requestSmsCode keeps only one request running through smsJob, wraps it in withdrawal
 * progress, shows a hint on success and logs failures through apiErrorUtils.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.security.SecureRandom
import java.util.ArrayList
import java.util.Random
import kotlin.Pair
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.payment.PaymentRepository
import app.util4.ErrorMessageMapper
import app.mvp.view.WithdrawView
import app.coroutines3.WithdrawTinkoffCoroutine

@InjectViewState
class WithdrawTinkoffPresenter : MvpPresenter<WithdrawView>() {
    val dispatcher: PaymentRepository = AppComponentHolder.get().accountProvider.get() as PaymentRepository
    /**
     * Renamed on the JVM so the property getter does not clash with the explicit getApiErrorUtils
     * function below.
     */
    @get:JvmName("getApiErrorUtilsValue")
    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.get().createRouteClient()
    private var smsJob: Job? = null
    var pollJob: Job? = null
    private var timeoutJob: Job? = null
    val paymentRepo: DriverBalanceHolder = AppComponentHolder.get().authProvider.get() as DriverBalanceHolder
    var pendingCredentials: Pair<*, *>? = null
    var phoneNumber: String? = null
    var confirmationCode: String? = null
    private var attempts: Int = 0
    val history = ArrayList<Any>()
    private val random: Random = SecureRandom()

    fun getApiErrorUtils(): ErrorMessageMapper = apiErrorUtils

    fun requestSmsCode() {
        val current = smsJob
        // A new request starts only when none has been made or the previous one has finished.
        if (current == null || !current.isActive) {
            smsJob = presenterScope.launch {
                try {
                    viewState.showWithdrawProgress()
                    dispatcher.requestWithdrawSmsCode(confirmationCode)
                    viewState.showAlfaSmsHint()
                } catch (ex: Exception) {
                    apiErrorUtils.logUnexpectedError(ex)
                } finally {
                    // Runs whether the request succeeded or threw, so progress is always hidden.
                    viewState.hideWithdrawProgress()
                }
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // nextInt(999999) yields 0 to 999998, so the code is 1 to 999999, sent as text without
        // leading zeros.
        confirmationCode = (random.nextInt(999999) + 1).toString()
        // Must follow the code assignment, since the request sends confirmationCode.
        requestSmsCode()
        presenterScope.launch { WithdrawTinkoffCoroutine(1, this@WithdrawTinkoffPresenter).run() }
    }
}
