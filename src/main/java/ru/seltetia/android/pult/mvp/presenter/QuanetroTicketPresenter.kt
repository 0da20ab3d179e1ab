/*
 * Drives the QR payment screen for one trip. readIntentExtras loads the trip summary from the
 * intent, works out the already-paid amount, night discount and edit permissions, then shows the
 * summary, price split and action buttons. ticket, lastAmount and ticketDiscount are the shared
 * state every later method reads, so readIntentExtras has to run before the first view attach. QR
 * codes are requested once and cached in qrCache, and confirmPayment checks the payment through
 * the same loader. While attached, the presenter is registered with ObserverSingleton to receive
 * order updates in showData, and outside ticket mode it also collects the quanetro flows.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.content.Intent
import android.graphics.Bitmap
import app.di.AppComponentHolder
import app.coroutines.CoroutineCollector
import app.coroutines3.PresenterActionReference
import app.common2.AppFeature
import app.common2.FeatureGate
import app.common2.MessageResources
import holder.SettingsHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.ImageHolder
import app.loader.ImageSuccess
import app.model.TripSummary
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order3.Order
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.payment.PaymentRepository
import app.coroutine.PultSettings
import app.di2.QrPayUtils
import app.order2.OrderRepository
import app.card.ResultCode
import quanetro.AnalyticsEvent as QuanetroBlockEvent
import quanetro.DependencyContainer as QuanetroEvent
import quanetro.QuanetroHelper
import app.maps.util.PaymentType
import app.mvp.view.QrPaymentView

/**
 * Registered as a LoadingCallback in onFirstViewAttach and removed in onDestroy, so showData
 * receives order updates only between those two calls.
 */
@InjectViewState
class QuanetroTicketPresenter : MvpPresenter<QrPaymentView>(), LoadingCallback {

    /**
     * Set once by readIntentExtras. While it is null, most methods below do nothing and orderId
     * reads 0.
     */
    var ticket: TripSummary? = null
    /**
     * Ticket mode keeps the QR buttons in their reset state, skips the quanetro flows and their
     * destroy, and disables car settings.
     */
    var isTicketMode: Boolean = false
    private val dispatcher: PaymentRepository = AppComponentHolder.get().accountProvider.get() as PaymentRepository
    /**
     * operPay for a night order, otherwise 0. totalCost minus this is the most that clampAmount
     * and the paid amount at load allow.
     */
    private var ticketDiscount: Int = 0
    private val appEvents: OrderRepository = AppComponentHolder.get().vehicleProvider.get() as OrderRepository
    /**
     * Already-paid amount, kept between 0 and totalCost minus ticketDiscount at load. The
     * remaining amount, the wait-limit check and the edit dialog values all derive from it.
     */
    private var lastAmount: Int = 0
    val apiErrorUtils = AppComponentHolder.get().createRouteClient()
    private val ticketLoader = QrPayUtils(AppComponentHolder.get().accountProvider.get() as PaymentRepository, AppComponentHolder.get().createRouteClient())

    /** The payments repository and QR loader, as the payment tasks reach them. */
    val paymentsRepository: PaymentRepository get() = dispatcher
    val qrPayUtils: QrPayUtils get() = ticketLoader
    val editOrderRepository: OrderRepository get() = appEvents
    /**
     * A getter, so it reads quanetroRepo at each access even though that field is declared further
     * down.
     */
    val executingOrdersHelper: ExecutingOrdersHelper get() = quanetroRepo
    val quanetroHelper: QuanetroHelper = AppComponentHolder.get().dispatchServiceProvider.get() as QuanetroHelper
    private val quanetroRepo: ExecutingOrdersHelper = AppComponentHolder.get().pricingProvider.get() as ExecutingOrdersHelper

    /**
     * QR request in flight. refreshTicketView starts a new one only when this is null or finished.
     */
    private var ticketJob: Job? = null
    var paymentJob: Job? = null
    var statusJob: Job? = null
    var refreshJob: Job? = null
    /**
     * Last QR image loaded. view is the bitmap and extra is the payment text, which also serves as
     * the check reference. refCount must equal the order's totalCost for the image to be reused.
     */
    var qrCache: ImageHolder? = null
    /**
     * Both flags are computed once in readIntentExtras. The edit dialog and its affordance open
     * only when either flag is set and a second payment type exists.
     */
    private var canEditPayment: Boolean = false
    private var canEditPriceRange: Boolean = false
    private var savedAmount: Int = 0
    /**
     * Status id from the intent. It keeps its previous value when the extra is missing and is
     * reported through status.
     */
    private var setStatus: Int = 0
    /** The amount the server asked for when a ticket payment fell short, already-paid part included. */
    var requiredAmount: Int = 0
    /** The bonus the driver typed in for the ticket payment, read by [parseBonus]. */
    var bonusInput: String? = null
    /** The ticket's order, 0 while no ticket is loaded. */
    val orderId: Long
        get() = ticket?.timestamp ?: 0L
    /** The ticket's payment state as the ticket payment sends it; null while no ticket is loaded. */
    val status: TicketStatus?
        get() = ticket?.let { TicketStatus(setStatus, it.paymentTypeFirst, it.paymentTypeSecond, it.totalCost, it.extraField, it.paidCost) }

    /**
     * Built fresh on each read of status, copying the current values of setStatus and the ticket.
     */
    class TicketStatus(val id: Int, val paymentType: PaymentType, val additionalPaymentType: PaymentType, val total: Int, val extra: Int, val paid: Int)

    /** The typed bonus as a whole amount; empty, unreadable or negative input counts as 0. */
    fun parseBonus(input: String?): Int = input?.trim()?.toIntOrNull()?.coerceAtLeast(0) ?: 0
    /**
     * Read in onFirstViewAttach to decide whether car settings are enabled.
     */
    val pultSettings: PultSettings = AppComponentHolder.get().cryptoProvider.get() as PultSettings

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showData(order: Order) {
        // Only an update for this ticket's order matters, matched by orderId against timestamp. An
        // unchanged version (kept in the ticket's priceStep) returns silently, while a changed one
        // blocks the screen with the order-changed message.
        ticket?.let { current ->
            if (order.orderId == current.timestamp) {
                ticket?.let { matched ->
                    if (order.version == matched.priceStep) {
                        return
                    }
                }
                viewState.showProgress()
                viewState.showInfoMessage(MessageResources.orderChangedMessage.code)
            }
        }
    }

    fun readIntentExtras(intent: Intent) {
        if (ticket == null) {
            // A missing extra leaves ticket null, so the block below is skipped and lastAmount
            // stays 0.
            ticket = intent.getParcelableExtra("EXTRA_DATA_MODEL")
            isTicketMode = intent.getBooleanExtra("EXTRA_IS_TICKET", false)
            setStatus = intent.getIntExtra("EXTRA_SET_STATUS", setStatus)
            lastAmount = 0
            ticket?.let { order ->
                ticketDiscount = if (order.isNight) order.operPay else 0

                // paidCost is clamped. On a night order of 500 with operPay 50, a paidCost of 600
                // becomes 450, a paidCost of -20 becomes 0, and 480 stays 480, because the
                // discount is applied only once paidCost reaches totalCost.
                val amount = order.paidCost
                lastAmount = amount
                if (amount < 0) {
                    lastAmount = 0
                } else if (amount >= order.totalCost) {
                    lastAmount = order.totalCost - ticketDiscount
                }

                // Needs a known second payment type and the card/cash edit feature, with either
                // payment type among cash, card in car, QR or account.
                canEditPayment = order.paymentTypeSecond != PaymentType.UNKNOWN && (
                    (FeatureGate.isFeatureEnabled(AppFeature.EDIT_PAYMENT_CARD_CASH) &&
                        order.paymentTypeFirst in listOf(PaymentType.CASH, PaymentType.CARD_IN_CAR, PaymentType.QR_CODE, PaymentType.ACCOUNT)) ||
                        (FeatureGate.isFeatureEnabled(AppFeature.EDIT_PAYMENT_CARD_CASH) &&
                            order.paymentTypeSecond in listOf(PaymentType.CASH, PaymentType.CARD_IN_CAR, PaymentType.QR_CODE, PaymentType.ACCOUNT))
                    )

                // Unlike canEditPayment, this does not require a second payment type;
                // updateQuanetroView and showPriceInfo add that check themselves.
                canEditPriceRange = (FeatureGate.isFeatureEnabled(AppFeature.QUANETRO_EDIT_PRICE_RANGE) &&
                    order.paymentTypeFirst in listOf(PaymentType.CASH, PaymentType.CARD_IN_CAR, PaymentType.QR_CODE, PaymentType.ACCOUNT)) ||
                    (FeatureGate.isFeatureEnabled(AppFeature.QUANETRO_EDIT_PRICE_RANGE) &&
                        order.paymentTypeSecond in listOf(PaymentType.CASH, PaymentType.CARD_IN_CAR, PaymentType.QR_CODE, PaymentType.ACCOUNT))

                // Must follow the lastAmount clamp. Its result is ignored here; it only switches
                // the view to step two or three when the wait is exceeded.
                checkWaitLimit()
                viewState.showTripSummary(order)
                // Reads lastAmount and both permissions set above, so it must come after them.
                showPriceInfo(order)
                if (isTicketMode) {
                    viewState.setTicketMode()
                }
            }
        }
    }

    private fun onQuanetroStateChanged(event: QuanetroEvent) {
    }

    private fun onQuanetroBlockStateChanged(event: QuanetroBlockEvent) {
    }

    fun showPriceInfo(order: TripSummary) {
        // For example, totalCost 500 with lastAmount 450 shows 50 remaining, and a lastAmount
        // above totalCost still shows 0.
        val remaining = Math.max(0, order.totalCost - lastAmount)
        val paid = lastAmount
        val first = order.paymentTypeFirst
        val second = order.paymentTypeSecond
        // Same condition as updateQuanetroView, so the edit affordance appears only when details
        // can open.
        viewState.showConfirmationDialog(remaining, paid, first, second, second != PaymentType.UNKNOWN && (canEditPayment || canEditPriceRange))
        updateActionButtons()
    }

    /**
     * Ticket mode and a missing ticket both fall back to resetViews. Otherwise, a first payment
     * type of QR, cash or card in car toggles close-order (enabled only for QR), and any other
     * type shows the pay-with-QR button. The status button shows only for QR.
     */
    fun updateActionButtons() {
        if (isTicketMode) {
            resetViews()
            return
        }

        val order = ticket
        if (order != null) {
            val qrType = PaymentType.QR_CODE
            // Settings may be null, in which case the not-available check is false and the buttons
            // are set normally.
            val settings = SettingsHolder.settings?.getSettingsOrDefault()
            // Code 11 in the settings list hides the payment buttons
            if (settings?.notAvailablePayments?.contains(PaymentType.QR_CODE.code) == true) {
                viewState.hideQrPayStatusButton()
                return
            }

            if (order.paymentTypeFirst in listOf(qrType, PaymentType.CASH, PaymentType.CARD_IN_CAR)) {
                viewState.setCloseOrderEnabled(order.paymentTypeFirst == qrType)
            } else {
                viewState.showPayWithQrButton()
            }

            if (order.paymentTypeFirst == qrType) {
                viewState.showQrPayStatusButton()
            } else {
                viewState.hideQrPayStatusButton()
            }
        } else {
            resetViews()
        }
    }

    fun showTicketSummary() {
        ticket?.let { order ->
            val paid = if (lastAmount <= 0) order.totalCost - order.remaining else lastAmount
            viewState.showAddSecondPayment(
                order.timestamp,
                order.totalCost,
                order.totalCost,
                paid,
                order.paymentTypeFirst,
                order.paymentTypeSecond
            )
        }
    }

    /**
     * Returns true when priceWait is 0 or less, or when the wait still fits. For example,
     * priceWait 100, totalCost 700, priceMin 500 and lastAmount 50 give 100 - (200 - 50) = -50.
     * Since something is already paid, the view moves to step three and false is returned.
     */
    fun checkWaitLimit(): Boolean {
        ticket?.let { order ->
            val waitLimit = order.priceWait
            if (waitLimit > 0) {
                val usedWait = order.totalCost - order.priceMin
                val remaining = waitLimit - (usedWait - lastAmount)
                if (remaining < 0) {
                    if (lastAmount <= 0) {
                        viewState.setQrPayStepTwo(waitLimit)
                    } else {
                        viewState.setQrPayStepThree(waitLimit)
                    }
                    return false
                }
            }
        }
        return true
    }

    /**
     * Keeps an amount between 0 and totalCost minus ticketDiscount. With 500 total and 50
     * discount, 600 becomes 450 and -5 becomes 0. Without a ticket, the amount passes through
     * unchanged.
     */
    fun clampAmount(amount: Int): Int {
        val order = ticket
        return if (order != null) {
            when {
                amount < 0 -> 0
                amount > order.totalCost - ticketDiscount -> order.totalCost - ticketDiscount
                else -> amount
            }
        } else amount
    }

    /**
     * A cached image whose refCount equals totalCost is shown, with the text payload taking
     * precedence over the bitmap, and the method returns even if both are null. Otherwise, and
     * only for a QR first payment, one load is started.
     */
    fun refreshTicketView(order: TripSummary) {
        val cached = qrCache
        if (cached != null) {
            val bitmap = cached.view as Bitmap?
            val payload = cached.extra as String?
            if (cached.refCount == order.totalCost) {
                when {
                    payload != null -> viewState.showPaymentMessage(payload)
                    bitmap != null -> viewState.showQrCode(bitmap)
                }
                return
            }
        }

        if (order.paymentTypeFirst == PaymentType.QR_CODE) {
            val current = ticketJob
            if (current == null || !current.isActive) {
                ticketJob = presenterScope.launch {
                    // Requests the remaining amount. A result other than ImageSuccess leaves the
                    // cache untouched and nothing is shown.
                    val loaded = (ticketLoader.requestQrCode(order.timestamp, order.remaining, order.passengers) as? ImageSuccess)?.image
                    if (loaded != null) {
                        qrCache = loaded
                        // Runs inside the still-active ticketJob, so if refCount doesn't match
                        // totalCost this call cannot start a second request.
                        refreshTicketView(order)
                    }
                }
            }
        }
    }

    suspend fun loadTicketStatus(orderId: Long, passengers: Int, amount: Int, paymentType: PaymentType): ResultCode {
        // Null when no QR has been loaded or it carries no text. It is passed to the check as is.
        val reference = qrCache?.extra as String?
        return if (paymentType == PaymentType.QR_CODE) {
            // Runs the check under presenterScope's context, so it uses that scope's dispatcher
            // and job.
            withContext(presenterScope.coroutineContext) {
                ticketLoader.checkPayment(reference, orderId, amount, passengers)
            }
        } else {
            ResultCode.ERROR
        }
    }

    suspend fun confirmPayment(): Boolean {
        val order = ticket
        // Also returns true when there is no ticket, since the null-safe read is not QR_CODE.
        if (order?.paymentTypeFirst != PaymentType.QR_CODE) {
            return true
        }
        return if (order == null) {
            false
        } else {
            viewState.showQrPayStatusProgress()
            // Checks the remaining amount, not totalCost, with progress shown around the
            // suspending call.
            val status = loadTicketStatus(order.timestamp, order.passengers, order.remaining, order.paymentTypeFirst)
            viewState.hideQrPayStatusProgress()
            // Any result other than SUCCESS, including ERROR, shows the not-found error.
            if (status != ResultCode.SUCCESS) {
                viewState.showQrPaymentNotFoundError()
                false
            } else {
                true
            }
        }
    }

    /**
     * Passes lastAmount and ticketDiscount so the dialog starts from the clamped paid amount.
     * requestFocus is forwarded as given.
     */
    fun updateQuanetroView(requestFocus: Boolean) {
        ticket?.let { order ->
            if (order.paymentTypeSecond != PaymentType.UNKNOWN && (canEditPayment || canEditPriceRange)) {
                viewState.showEditPayment(
                    order.timestamp,
                    order.totalCost,
                    order.totalCost,
                    lastAmount,
                    ticketDiscount,
                    order.paymentTypeFirst,
                    order.paymentTypeSecond,
                    requestFocus,
                    canEditPriceRange,
                    canEditPayment
                )
            }
        }
    }

    /**
     * The state shared by ticket mode and a missing ticket: the status button is hidden and
     * pay-with-QR is shown.
     */
    private fun resetViews() {
        viewState.hideQrPayStatusButton()
        viewState.showPayWithQrButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors onFirstViewAttach: the helper is destroyed only in the mode where its flows were
        // collected.
        if (!isTicketMode) {
            quanetroHelper.destroy()
        }
        // Unregisters so showData stops receiving updates after destruction.
        ObserverSingleton.instance.remove(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // isTicketMode is read here, so readIntentExtras must run before the first attach for
        // ticket mode to skip the quanetro. The flows stop with presenterScope.
        if (!isTicketMode) {
            // The end of the calculation makes card payment available (PresenterActionReference 7).
            CoroutineCollector(quanetroHelper.stateFlow, PresenterActionReference(2, this, QuanetroTicketPresenter::class.java, "onQuanetroStateChanged",
                    "onQuanetroStateChanged(Lru/seltetia/android/pult/work_data/quanetro/QuanetroEvent;)V", 4, 7), 5).launchIn(presenterScope)
            // Only QuanetroBlockEvent items from eventFlow reach the handler.
            quanetroHelper.eventFlow.filterIsInstance<QuanetroBlockEvent>().onEach(::onQuanetroBlockStateChanged).launchIn(presenterScope)
        }
        // From here on, showData receives order updates and acts on those matching the ticket.
        ObserverSingleton.instance.add(this)
        // Enabled only outside ticket mode and when car settings are configured.
        viewState.setCarSettingEnabled(!isTicketMode && pultSettings.getSettingsOrDefault().carSett.isNotEmpty())
    }
}
