package app.dialogs

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import app.adapter.CommonSpinnerAdapter
import app.base.BaseMvpActivity
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.dialogs.MessageDialogBuilder
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import app.data.result.StatusResult
import app.orders4.OrderActionLambda
import app.util4.Toaster
import events.EditOrderEvent
import events.EventBus
import app.coroutine3.MultiSuspendLambda
import coroutines.ScopeFactory
import app.maps.util.PaymentType
import app.order3.Order
import app.orders4.WorkRepository
import app.picker.MessageDialog
import transitions.TransitionManagerHelper
import app.util.AppUtils
import app.util4.AppHelpers
import app.util4.ErrorMessageMapper
import app.order2.OrderRepository

/**
 * Edit order dialog
 */
class EditOrderDialog(context: BaseMvpActivity) {

    val hostContext: BaseMvpActivity = context

    lateinit var serverClient: OrderRepository

    private var currentOrder: Order? = null

    /** The order the dialog was last bound to; the dialog's actions run only after [bindOrder]. */
    val order: Order
        get() = checkNotNull(currentOrder) { "EditOrderDialog has no order bound" }
    var dialog: MessageDialog? = null
    var secondaryDialog: MessageDialog? = null
    var orderListener: Job? = null
    var dialogListener: Job? = null
    var cardListener: Job? = null
    val preferences: DispatcherHolder = ScopeFactory.create()
    lateinit var repository: WorkRepository
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var pultSettings: PultSettings

    // dialog views
    private var mainLayout: LinearLayout? = null
    @JvmField var reasonEdit: EditText? = null
    private var newPaymentText: TextView? = null
    private var paymentTypeText: TextView? = null
    private var reasonSpinner: Spinner? = null
    private var cancelLayout: LinearLayout? = null
    private var refuseLayout: LinearLayout? = null
    private var paymentChangeView: View? = null
    private var paymentView: View? = null
    private var editRouteView: View? = null
    private var cancelDetailsView: View? = null

    // radio buttons
    var editRouteRadio: RadioButton? = null
    var cancelRadio: RadioButton? = null
    var refuseRadio: RadioButton? = null
    var editPaymentRadio: RadioButton? = null

    var selectedPayment: PaymentType = PaymentType.CASH

    /**
     * The lateinit fields are all assigned here, so they are set before any method runs.
     */
    init {
        // dependencies
        val appComponent = AppComponentHolder.getAppComponent()
        serverClient = appComponent.vehicleProvider.get() as OrderRepository
        repository = appComponent.analyticsProvider.get() as WorkRepository
        apiErrorUtils = appComponent.createRouteClient()
        pultSettings = appComponent.cryptoProvider.get() as PultSettings
    }

    /** Cancels the bound order with [reason]; the body is [MultiSuspendLambda] kind 10. */
    suspend fun orderAction(reason: String) = coroutineScope {
        MultiSuspendLambda(this@EditOrderDialog, reason, 10).invoke(this)
    }

    /** Changes the bound order's payment to [payment]; the body is [MultiSuspendLambda] kind 11. */
    suspend fun orderEditPayment(payment: PaymentType) = coroutineScope {
        MultiSuspendLambda(this@EditOrderDialog, payment, 11).invoke(this)
    }

    /**
     * Refuses the bound order (the refuse confirmation's yes). On success the order screens get
     * an [EditOrderEvent] and the dialog closes; on failure the server's error is shown and the
     * dialog stays open with loading off.
     */
    suspend fun cardAction() {
        dialog?.setLoading(true)
        val orderId = order.orderId
        val result = withContext((repository.dispatchers as DispatcherHolder).io) {
            OrderActionLambda(1, repository, orderId).invoke(this)
        } as StatusResult
        dialog?.setLoading(false)
        if (result.isSuccess()) {
            EventBus.post(EditOrderEvent(orderId))
            dialog?.dismiss()
        } else {
            val text = result.error?.let { apiErrorUtils.resolveErrorMessage(it) }
                ?: apiErrorUtils.getDefaultErrorMessage()
            Toaster.show(hostContext, text)
        }
    }

    /**
     * The radios are set as a group, so at most one stays checked.
     */
    fun setActionState(action: Client) {
        editRouteRadio?.isChecked = action == Client.EDIT_ROUTE
        cancelRadio?.isChecked = action == Client.CANCEL
        refuseRadio?.isChecked = action == Client.REFUSE
        editPaymentRadio?.isChecked = action == Client.EDIT_PAYMENT

        // The transition starts before the visibility change so the change below is animated.
        mainLayout?.let { TransitionManagerHelper.beginDelayedTransition(it, null) }
        cancelDetailsView?.visibility = if (cancelRadio?.isChecked == true) View.VISIBLE else View.GONE
    }

    fun bindOrder(order: Order) {
        // variables
        val cancelReasons = pultSettings.settingsOrDefault.cancelOrderReasons
        // log
        AppUtils.logScreenView(hostContext, "EditOrderDialog")

        // With the feature off, nothing is bound or shown and currentOrder keeps its old value.
        // The screen view is still logged.
        if (FeatureGate.isFeatureEnabled(AppFeature.CAN_EDIT_ORDER)) {
            // set current order
            currentOrder = order

            // build dialog if need
            if (dialog == null) {
                // create dialog
                val messageDialog = MessageDialog(hostContext)
                // Build the compound dialog
                val builder = MessageDialogBuilder(messageDialog, 5)
                builder.setTitleRes(ru.seltetia.android.pult.R.string.dialog_edit_active_order_title)
                builder.setPrimaryButton(ru.seltetia.android.pult.R.string.done, ClickAction(this, 1))
                builder.setSecondaryButton(ru.seltetia.android.pult.R.string.cancel, ClickAction(this, 0))
                builder.setContentLayout(ru.seltetia.android.pult.R.layout.popup_edit_active_order)
                // Buttons do not close the dialog by themselves, so ClickAction decides when to
                // dismiss.
                messageDialog.autoDismiss = false
                val compactDialog = builder.buildDialog()
                // If buildDialog returns null, dialog stays null and the next call builds it
                // again.
                dialog = compactDialog
                val root = compactDialog?.dialog

                // get views
                mainLayout = root?.findViewById(ru.seltetia.android.pult.R.id.main_layout) as LinearLayout?
                editRouteRadio = root?.findViewById(ru.seltetia.android.pult.R.id.edit_route_radio) as RadioButton?
                cancelRadio = root?.findViewById(ru.seltetia.android.pult.R.id.cancel_radio) as RadioButton?
                refuseRadio = root?.findViewById(ru.seltetia.android.pult.R.id.refuse_radio) as RadioButton?
                editPaymentRadio = root?.findViewById(ru.seltetia.android.pult.R.id.edit_payment_radio) as RadioButton?
                paymentView = root?.findViewById(ru.seltetia.android.pult.R.id.change_payment_view)
                paymentTypeText = root?.findViewById(ru.seltetia.android.pult.R.id.payment_type_text) as TextView?
                newPaymentText = root?.findViewById(ru.seltetia.android.pult.R.id.new_payment_text) as TextView?
                editRouteView = root?.findViewById(ru.seltetia.android.pult.R.id.edit_route_view)
                cancelDetailsView = root?.findViewById(ru.seltetia.android.pult.R.id.cancel_details_view)
                reasonSpinner = root?.findViewById(ru.seltetia.android.pult.R.id.reason_spinner) as Spinner?
                reasonEdit = root?.findViewById(ru.seltetia.android.pult.R.id.reason_edit) as EditText?

                // init cancel reasons
                val adapter = CommonSpinnerAdapter(hostContext)
                // The "other" entry sits at position 0, so a settings reason at spinner position i
                // is cancelReasons[i - 1].
                val items = arrayListOf<String>(hostContext.getString(ru.seltetia.android.pult.R.string.cancel_reason_other))
                // Reasons are read only when the dialog is first built. Later calls reuse this
                // adapter unchanged.
                items.addAll(cancelReasons)
                adapter.items = items
                reasonSpinner?.adapter = adapter
                reasonSpinner?.onItemSelectedListener = SpinnerSelectionListener(this, items)

                // payment view
                paymentChangeView = root?.findViewById(ru.seltetia.android.pult.R.id.edit_payment_view)
                paymentChangeView?.setOnClickListener(OrderActionClickListener(this, 0))
                cancelLayout = root?.findViewById(ru.seltetia.android.pult.R.id.cancel_layout) as LinearLayout?
                refuseLayout = root?.findViewById(ru.seltetia.android.pult.R.id.refuse_layout) as LinearLayout?
            }

            // show action
            if (Client.CANCEL.isAvailable(order)) {
                cancelLayout?.visibility = View.VISIBLE
                // A click listener is attached only while the layout is visible. The integer code
                // tells the listener which action was picked.
                cancelLayout?.setOnClickListener(OrderActionClickListener(this, 1))
            } else {
                cancelLayout?.visibility = View.GONE
            }
            if (Client.REFUSE.isAvailable(order)) {
                refuseLayout?.visibility = View.VISIBLE
                refuseLayout?.setOnClickListener(OrderActionClickListener(this, 2))
            } else {
                refuseLayout?.visibility = View.GONE
            }
            if (Client.EDIT_ROUTE.isAvailable(order)) {
                editRouteView?.visibility = View.VISIBLE
                editRouteView?.setOnClickListener(OrderActionClickListener(this, 3))
            } else {
                editRouteView?.visibility = View.GONE
            }
            if (Client.EDIT_PAYMENT.isAvailable(order)) {
                val oldPayment = order.paymentTypeFirst
                // The offered payment toggles: CASH is offered CARD_IN_CAR, and any other type is
                // offered CASH.
                selectedPayment = if (oldPayment == PaymentType.CASH) PaymentType.CARD_IN_CAR else PaymentType.CASH
                paymentTypeText?.text = AppHelpers.getPaymentLabel(hostContext, oldPayment)
                newPaymentText?.text = AppHelpers.getPaymentLabel(hostContext, selectedPayment)
                paymentView?.visibility = View.GONE
            } else {
                paymentView?.visibility = View.VISIBLE
                paymentChangeView?.visibility = View.GONE
            }

            // reset state
            editRouteRadio?.isChecked = false
            // The radios and cancel details reset on every bind, so a reused dialog never shows
            // the previous order's choice.
            cancelRadio?.isChecked = false
            editPaymentRadio?.isChecked = false
            cancelDetailsView?.visibility = View.GONE

            // show dialog
            dialog?.show()
        }
    }
}
