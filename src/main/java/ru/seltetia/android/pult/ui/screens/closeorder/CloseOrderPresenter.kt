/*
 * Drives the close-order screen: it picks the order to show from the launching intent and keeps
 * that order in step with the executing-orders flow and the loading callback. It also sets which
 * QR and payment buttons the view shows. processIntent has to run first, because while order is
 * null every later step does nothing or falls back to defaults. QR codes are requested in a
 * coroutine and cached together with the cost they were made for, and a cost change clears that
 * cache. checkPayment settles payment by the order's first payment type, either by checking a QR
 * payment or by placing a hold on the bank card.
 */
package ru.seltetia.android.pult.ui.screens.closeorder

import android.content.Intent
import android.graphics.Bitmap
import app.bankcard.BankCardHoldInteractor
import app.closeorder.CloseOrderView
import closeorder.PaymentCheckError
import closeorder.PaymentCheckResult
import app.dispatch.AndroidCompatUtils
import app.di3.DeviceUtils
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import app.model.ImageHolder
import app.loader.ImageSuccess
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common2.MessageResources
import app.order3.Order
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order2.OrderRepository
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.payment.PaymentRepository
import app.settings.AppSettings
import app.di2.QrPayUtils
import app.card.ResultCode
import app.coroutine.PultSettings
import app.maps.util.AppType
import app.maps.util.PaymentType
import app.maps.util.VehicleType
import app.orders4.WorkRepository

@InjectViewState
class CloseOrderPresenter : MvpPresenter<CloseOrderView>(), LoadingCallback {

    /**
     * Holds a PaymentRepository, while paymentInteractor holds an OrderRepository, so go by the
     * types rather than the names.
     */
    val orderInteractor: PaymentRepository
    val resourceProvider: WorkRepository
    val paymentInteractor: OrderRepository
    val apiErrorUtils: ErrorMessageMapper
    val orderStore: QrPayUtils
    val executingOrdersHelper: ExecutingOrdersHelper
    val bankCardHoldInteractor: BankCardHoldInteractor
    val pultSettings: PultSettings
    /**
     * Keeps showQrCode to one QR request at a time, and is set back to null when a result is
     * dropped for a stale cost.
     */
    var qrCodeJob: Job? = null
    var cardJob: Job? = null
    var loadJob: Job? = null
    var paymentJob: Job? = null
    var orderJob: Job? = null
    /**
     * Last QR code received. Its refCount is compared with the order cost to tell whether the code
     * still fits, and its extra is read as the QR id for payment checks.
     */
    var qrCodeCache: ImageHolder? = null
    var order: Order? = null
    /**
     * Read from EXTRA_SET_STATUS, and 0 when that extra is absent.
     */
    var setStatus: Int = 0
    var firstAttach: Boolean = true

    init {
        val component = AppComponentHolder.getAppComponent()
        this.orderInteractor = component.paymentRepositoryProvider.get() as PaymentRepository
        this.resourceProvider = component.workRepositoryProvider.get() as WorkRepository
        this.paymentInteractor = component.orderRepositoryProvider.get() as OrderRepository
        this.apiErrorUtils = component.getApiErrorUtils()
        // Built here from its own PaymentRepository taken from the provider, together with the
        // error mapper.
        this.orderStore = QrPayUtils(component.paymentRepositoryProvider.get() as PaymentRepository, component.getApiErrorUtils())
        this.executingOrdersHelper = component.executingOrdersHelperProvider.get() as ExecutingOrdersHelper
        this.bankCardHoldInteractor = component.createUploader()
        this.pultSettings = component.pultSettingsProvider.get() as PultSettings
    }

    /**
     * Returns NONE when there is no order, when the order is not QR or card, when the card hold is
     * already covered or succeeds, or when the QR check returns SUCCESS. Any other QR result gives
     * NOT_PAID, and a failed hold gives PaymentCheckError carrying the hold error.
     */
    suspend fun checkPayment(): Any {
        val currentOrder = order ?: return PaymentCheckResult.NONE
        val result = when (currentOrder.paymentTypeFirst) {
            PaymentType.QR_CODE -> checkQrPayment(currentOrder)
            PaymentType.CARD -> {
                val cost = currentOrder.cost
                // Hold the cost on the bank card unless that much is already held
                if (cost <= (bankCardHoldInteractor.prefs.getOrderHoldValue(currentOrder.orderId) ?: 0)) {
                    return PaymentCheckResult.NONE
                }
                // Reached only when the cost exceeds the stored hold, for example cost 500 against
                // a stored 300, or any positive cost when nothing is stored, which counts as 0.
                // The full cost is sent, not the difference.
                val holdResult = bankCardHoldInteractor.sendBankCardHold(currentOrder.orderId, currentOrder.cityId, cost)
                if (!holdResult.isSuccess()) {
                    return PaymentCheckError(holdResult.error)
                }
                return PaymentCheckResult.NONE
            }
            else -> return PaymentCheckResult.NONE
        }
        if (result != ResultCode.SUCCESS) {
            return PaymentCheckResult.NOT_PAID
        }
        return PaymentCheckResult.NONE
    }

    /**
     * Registers as a LoadingCallback so showData receives updates until onDestroy unregisters it.
     * It also collects non-null order lists in presenterScope, so collection ends with the
     * presenter.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        ObserverSingleton.instance.register(this)
        viewState.setOrderLoading(pultSettings.getSettingsOrDefault().closeOrderShowConfirmationCheckBox)
        executingOrdersHelper.ordersFlow
            .filterNotNull()
            .onEach(::onOrdersChanged)
            .launchIn(presenterScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        ObserverSingleton.instance.unregister(this)
    }

    /**
     * Ignores updates until an order is chosen, then replaces it only with the entry that has the
     * same orderId.
     */
    private fun onOrdersChanged(orders: List<Order>) {
        val currentOrder = order ?: return
        orders.firstOrNull { it.orderId == currentOrder.orderId }?.let { setCurrentOrder(it) }
    }

    /**
     * Follows the same rule as onOrdersChanged: only an update for the current order id replaces
     * the order.
     */
    override fun showData(data: Order) {
        order?.let { currentOrder ->
            if (data.orderId == currentOrder.orderId) {
                setCurrentOrder(data)
            }
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Only the first call picks an order, and once order is set, later intents only update
     * setStatus. With no orders the view shows ORDERS_NOT_FOUND, and a single order is taken
     * directly. With several orders the user picks from a list, unless the app type is TAXI and
     * one of them matches the helper's current order id.
     */
    fun processIntent(intent: Intent) {
        val orders: List<Order>? = AndroidCompatUtils.getParcelableListExtra(intent)
        setStatus = intent.getIntExtra("EXTRA_SET_STATUS", 0)
        order ?: run {
            if (orders.isNullOrEmpty()) {
                viewState.showIncomeDetails(MessageResources.ORDERS_NOT_FOUND)
            } else if (orders.size > 1) {
                // The app type comes from the stored APP_TYPE string and falls back to UNKNOWN.
                val appType = AppType.getFromValueOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                if (appType.vehicleType === VehicleType.TAXI) {
                    val entryOrder: Order? = orders.firstOrNull { order ->
                        order.orderId == executingOrdersHelper.currentOrderId
                    }
                    if (entryOrder == null) {
                        // множественный закакзов TAXI
                        viewState.setOrders(orders)
                    } else {
                        setCurrentOrder(entryOrder)
                    }
                } else {
                    viewState.setOrders(orders)
                }
            } else {
                setCurrentOrder(orders[0])
            }
        }

    }

    /**
     * Drops the cached code when its refCount differs from the new cost. For example, a code
     * cached for cost 300 is hidden once the order arrives with cost 350.
     */
    fun setCurrentOrder(order: Order) {
        this.order = order
        showOrder(order)
        qrCodeCache?.let { qrCodeCache ->
            if (qrCodeCache.refCount != order.cost) {
                this.qrCodeCache = null
                viewState.hideQrCode()
            }
        }
    }

    fun showOrder(order: Order) {
        viewState.writeOrderDetails(order)
        updatePaymentButtons()
    }

    /**
     * When there is no order, or id 11 is blocked and the order is not QR-paid, the view only gets
     * the alternative status button and the pay-with-QR button. Otherwise QR, cash and in-car card
     * orders set progress visibility, which is on only for QR, and other types show the
     * pay-with-QR button.
     */
    fun updatePaymentButtons() {
        order?.let { order ->
            val paymentType = order.paymentTypeFirst
            val isQrPaymentType = order.paymentTypeFirst == PaymentType.QR_CODE
            DeviceUtils.settings?.getSettingsOrDefault()?.let { deviceSettings ->

                // Payment id 11 is listed as not available in the settings
                val disableQr = deviceSettings.notAvailablePayments?.contains(11) == true

                if (disableQr && !isQrPaymentType) {
                    viewState.showQrPayStatusButtonAlt()
                    viewState.showPayWithQrButton()
                    return
                }
            }

            if (paymentType in listOf(PaymentType.QR_CODE, PaymentType.CASH, PaymentType.CARD_IN_CAR)) {
                viewState.setProgressVisible(isQrPaymentType)
            } else {
                viewState.showPayWithQrButton()
            }
            if (isQrPaymentType) {
                viewState.showQrPayStatusButton()
            } else {
                viewState.showQrPayStatusButtonAlt()
            }
        } ?: run {
            viewState.showQrPayStatusButtonAlt()
            viewState.showPayWithQrButton()
        }
    }

    /**
     * A cached code made for the same cost is shown at once, as text if viewAsString is set and
     * otherwise as a bitmap. If it has neither, nothing happens.
     */
    fun showQrCode(order: Order) {
        val cache = this.qrCodeCache
        if (cache != null && cache.refCount == order.cost) {
            cache.viewAsString?.let {
                viewState.showInfoMessage(it)
                return
            }
            cache.tintAsBitmap?.let {
                viewState.showQrCode(it)
                return
            }
            return
        }
        if (order.paymentTypeFirst === PaymentType.QR_CODE) {
            if (this.qrCodeJob == null || !qrCodeJob!!.isActive) {
                this.qrCodeJob = presenterScope.launch {
                    // A result that is not ImageSuccess leaves image null, which clears the cache.
                    // The following showQrCode then starts no request, because this job is still
                    // active.
                    val image = (orderStore.requestQrCode(order.orderId, order.cost, order.cityId) as? ImageSuccess)?.image
                    // If the cost changed meanwhile, the result is dropped and a code for the new
                    // cost is requested.
                    val current = this@CloseOrderPresenter.order
                    if (current != null && current.cost != order.cost) {
                        // Cleared first so the recursive call is not blocked by this still-active
                        // job and can request a code for the new cost.
                        qrCodeJob = null
                        showQrCode(current)
                        return@launch
                    }
                    qrCodeCache = image
                    showQrCode(order)
                }
            }
        }
    }

    /**
     * The QR id is null when no code is cached. Orders that are not QR-paid get ERROR without any
     * request being made.
     */
    suspend fun checkQrPayment(order: Order): Any {
        val qrId = qrCodeCache?.extra as String?
        if (order.paymentTypeFirst == PaymentType.QR_CODE) {
            return withContext(presenterScope.coroutineContext) {
                orderStore.checkQrPayment(qrId, order)
            }
        }
        return ResultCode.ERROR
    }
}
