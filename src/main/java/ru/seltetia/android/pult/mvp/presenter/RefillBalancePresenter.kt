/*
 * Runs the balance refill screen. On first attach it picks a random transaction id and, unless the
 * app type is x, loads the payment methods. `startPayment` rejects amounts that are missing or not
 * positive. For app type x it runs the PresenterCoroutine path. Otherwise it needs a selected CARD
 * method with a token, calls payByCard and shows progress, then success or an error text. `payJob`
 * keeps payments to one at a time.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.payment.PaymentRepository
import app.coroutines3.RefillBalanceLoader
import app.util4.ErrorMessageMapper as ApiErrorUtils
import app.maps.util.AppType
import app.di.AppComponentHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order.adapter.PaymentMethod
import app.card.CardInfo
import app.settings.AppSettings
import app.common2.MessageResources
import app.mvp.view.RefillBalanceView
import app.driver.PresenterCoroutine
import java.util.Random
import app.state2.ResponseStatus
import paymentsresponse.RefillByLinkResponse

@InjectViewState
class RefillBalancePresenter : MvpPresenter<RefillBalanceView>() {

    val paymentOptions = ArrayList<Pair<PaymentMethod, String>>()
    /** The saved cards of the last payment-methods load. */
    val cards = ArrayList<CardInfo>()
    var selectedCardId: String? = null
    lateinit var paymentsRepository: PaymentRepository
    lateinit var apiErrorUtils: ApiErrorUtils
    private val random = Random()

    /**
     * The first part of the pair is the method and the second is its card token. A CARD entry with
     * a null token cannot be paid with.
     */
    var selectedPaymentMethod: Pair<PaymentMethod, String?>? = null
    var cardToken: String? = null
    var transactionId: String? = null

    private var loadJob: Job? = null
    private var refreshJob: Job? = null
    /** The running payment or card binding; one at a time. */
    var payJob: Job? = null

    init {
        val component = AppComponentHolder.appComponent
        paymentsRepository = component.paymentRepositoryProvider.get() as PaymentRepository
        apiErrorUtils = component.createRouteClient()
    }

    fun loadPaymentMethods() {
        val loadJob = loadJob
        if (loadJob?.isActive == true) return

        this.loadJob = presenterScope.launch { RefillBalanceLoader(1, this@RefillBalancePresenter).load() }
    }

    fun startPayment(amount: Int?) {
        // Null, zero and negative amounts all get the invalid amount message before any job
        // starts.
        if (amount == null || amount <= 0) {
            viewState.showRefillDetails(MessageResources.invalidAmount)
            return
        }

        // The stored APP_TYPE string is matched with UNKNOWN as the default. Only type x takes
        // this path, and it needs no selected card.
        if (AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")) == AppType.x) {
            val payJob = payJob
            if (payJob?.isActive == true) return

            this.payJob = presenterScope.launch {
                PresenterCoroutine(this@RefillBalancePresenter, amount, 5).invoke(null)
            }

            return
        }

        val cardToken = selectedPaymentMethod?.second
        // For example, a method of (CARD, "tok") pays with "tok". A non-CARD method, or CARD with
        // a null token, asks the user to select a card.
        if (selectedPaymentMethod == null || selectedPaymentMethod?.first != PaymentMethod.CARD || cardToken == null) {
            viewState.showRefillDetails(MessageResources.selectCard)
            return
        }

        val payJob = payJob
        if (payJob?.isActive == true) return

        this.payJob = presenterScope.launch {
            viewState.showRefillProgress()
            // The result is cast. A different response type throws inside the coroutine, before
            // the progress is hidden.
            val result = paymentsRepository.payByCard(cardToken, amount) as RefillByLinkResponse
            viewState.hideRefillProgress()
            if (result.status == ResponseStatus.OK) viewState.showRefillOk()
            else viewState.showErrorMessage(result.error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage())
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // nextInt(999999) gives 0..999998, so the id lies between 1 and 999999 and is never zero.
        transactionId = (random.nextInt(999999) + 1).toString()
        if (AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")) != AppType.x) {
            loadPaymentMethods()
        }
    }

}
