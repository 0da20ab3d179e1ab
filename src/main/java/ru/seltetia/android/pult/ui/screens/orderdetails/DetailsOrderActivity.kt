package ru.seltetia.android.pult.ui.screens.orderdetails

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.address2.AddressEntity
import app.base.BaseMvpActivity
import app.dialogs.MessageDialogBuilder
import app.dialogs.OrderEditDialog
import app.dialogs.RateOrderDialog
import app.geo2.LatLngPoint
import app.maps.util.OrderStatus
import app.maps.util.PaymentType
import app.order.adapter.ItemType
import app.order.adapter.PaymentMethodAdapter
import app.order3.Change
import app.order3.Order
import app.orderdetails.ActivityDetailsOrderBinding
import orderdetails.TimerButtonState
import app.orderdetails.DetailsOrderCancelFunction
import app.orderdetails.DetailsOrderClickListener
import app.orderdetails.DetailsOrderCoroutine
import app.orderdetails.DetailsOrderFunction2
import app.orderdetails.DetailsOrderItemClickHandler
import app.orderdetails.OrderDetailsUpdater
import app.orderdetails.OrderDetailsView
import app.orders.ExecutingOrdersHelper
import app.coroutine.PultSettings
import app.picker.MessageDialog
import app.util4.AppHelpers
import app.util4.PriceFormatter2
import app.util4.Toaster
import waitingview.ErrorViewState
import waitingview.IdleViewState
import waitingview.WaitingViewState
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog
import java.util.Date

/**
 * Order details screen. Opened with the order under "EXTRA_ORDER"; "EXTRA_SHOW_URGENT_ORDER_DIALOG_IF_NEED"
 * and "EXTRA_SHOW_NOTE_IN_DIALOG" ask for the urgent-order and note dialogs on first show.
 */
class DetailsOrderActivity : BaseMvpActivity(3), OrderDetailsView {

    companion object {
        /**
         * True from onResume to onPause, so background code knows the screen is in front.
         */
        @JvmField
        var isForeground: Boolean = false
    }

    @InjectPresenter
    lateinit var presenter: DetailsOrderPresenter

    lateinit var binding: ActivityDetailsOrderBinding
    lateinit var executingOrdersHelper: ExecutingOrdersHelper
    lateinit var pultSettings: PultSettings

    /** The rows under the addresses: order info and payment options share one list. */
    var detailsAdapter: PaymentMethodAdapter? = null
    val paymentAdapter: PaymentMethodAdapter?
        get() = detailsAdapter

    var infoDialog: MessageDialog? = null
    var rateDialog: RateOrderDialog? = null
    var editDialog: OrderEditDialog? = null

    var spacingLarge = 0
    var spacingSmall = 0
    var oneDpPx = 1

    /** Changes that highlight a row of the list; the others drive the status icon or the addresses. */
    val changeItemTypes: Map<Change, ItemType> = mapOf(
        Change.NOTE to ItemType.ORDER_NOTE,
        Change.PARKING_SUM to ItemType.ADDITIONAL_SERVICES
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same helpers the presenter was built with.
        executingOrdersHelper = presenter.executingOrdersHelper
        pultSettings = presenter.pultSettings

        binding = ActivityDetailsOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val density = resources.displayMetrics.density
        spacingLarge = (16 * density + 0.5f).toInt()
        spacingSmall = (8 * density + 0.5f).toInt()
        oneDpPx = Math.max(1, (density + 0.5f).toInt())

        val insetsHandler = DetailsOrderFunction2(this, 0)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            insetsHandler.invoke(view, insets)
            insets
        }

        // A tapped row with a command hands its view to the row handler.
        val adapter = PaymentMethodAdapter(this, DetailsOrderItemClickHandler(this, 0))
        detailsAdapter = adapter
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.adapter = adapter

        binding.viewCloseButton.setOnClickListener(DetailsOrderClickListener(this, 8))
        binding.firstActionButton.setOnClickListener(DetailsOrderClickListener(this, 2))
        binding.secondActionButton.setOnClickListener(DetailsOrderClickListener(this, 13))
        binding.paidWaitingButton.setOnClickListener(DetailsOrderClickListener(this, 9))
        binding.viewBtnUploadDocs.setOnClickListener {
            showOrderItems(presenter.order.orderId, presenter.orderList)
        }
        binding.timerButton.setOnClickListener {
            presenter.presenterScope.launch { DetailsOrderCoroutine(presenter).toggleTimer() }
        }
        // The order's barriers open on their own screen, which takes the order's id as EXTRA_GROUP_ID.
        binding.buttonBarriers.setOnClickListener {
            startActivity(android.content.Intent(this, ru.seltetia.android.pult.ui.screens.barriers.BarriersActivity::class.java)
                .putExtra("EXTRA_GROUP_ID", presenter.order.orderId))
        }

        val order = intent.getParcelableExtra<Order>("EXTRA_ORDER")
        if (order == null) {
            finish()
            return
        }
        presenter.order = order
        if (savedInstanceState == null) {
            presenter.showPendingPhoto = intent.getBooleanExtra("EXTRA_SHOW_URGENT_ORDER_DIALOG_IF_NEED", false)
            presenter.showPendingMessage = intent.getBooleanExtra("EXTRA_SHOW_NOTE_IN_DIALOG", false)
            presenter.showOrderDetails()
            presenter.reloadOrder(false)
        }
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onDestroy() {
        infoDialog?.dismiss()
        rateDialog?.dismiss()
        editDialog?.dialog?.dismiss()
        super.onDestroy()
    }

    /** The price line: a fixed price wins over the running cost. */
    fun updateOrderPrices(order: Order) {
        val total = (if (order.fixedPrice > 0) order.fixedPrice else order.cost).toLong()
        binding.amountView.text = getString(R.string.details_order_amount, formatPrice(total))
    }

    fun statusLabel(status: OrderStatus): String = getString(
        when (status) {
            OrderStatus.ACCEPTED -> R.string.details_order_status_accepted
            OrderStatus.EXECUTING -> R.string.details_order_status_executing
            OrderStatus.COMPLETED -> R.string.details_order_status_completed
            OrderStatus.CANCELED -> R.string.details_order_status_canceled
        }
    )

    fun formatPrice(value: Long): String {
        val formatter = PriceFormatter2(value.toDouble())
        formatter.showCents = false
        return formatter.format()
    }

    fun showInfoDialog(title: Int, message: CharSequence?) {
        infoDialog?.dismiss()
        val builder = MessageDialogBuilder(MessageDialog(this), 5)
        builder.setTitleRes(title)
        builder.setMessage(message)
        builder.setPrimaryButton(R.string.close, null)
        val dialog = builder.buildDialog()
        infoDialog = dialog
        dialog?.show()
    }

    /**
     * The command "show_client_rate": the rating dialog for the order [orderId], made once, as the
     * orders list makes it; a sent rating takes the client rate row out.
     */
    override fun showOrderAmount(orderId: Long) {
        if (rateDialog == null) {
            rateDialog = RateOrderDialog(this, DetailsOrderItemClickHandler(this, 1))
        }
        rateDialog?.setRating(0, orderId)
    }

    /** The command "show_send_ticket_dialog": the receipt window for the order [total]. */
    override fun showOrderDiscount(total: Long) {
        startActivity(Intent(this, SendTicketDialog::class.java).putExtra("EXTRA_ORDER_ID", total))
    }

    override fun showPriteNiaEditProgress() {
        binding.loadingProgress.visibility = View.VISIBLE
        binding.recycler.isEnabled = false
    }

    override fun showPaidEditProgress() {
        // Shares its tag with showPriteNiaEditProgress: the edit has finished.
        binding.loadingProgress.visibility = View.GONE
        binding.recycler.isEnabled = true
    }

    override fun showStopWaitingConfirmation() {
        infoDialog?.dismiss()
        val builder = MessageDialogBuilder(MessageDialog(this), 5)
        builder.setTitleRes(R.string.details_order_stop_waiting_title)
        builder.setMessage(getString(R.string.details_order_stop_waiting_message))
        // Stopping the paid waiting before the client is in the car sends the counted minutes.
        builder.setSecondaryButton(R.string.details_order_stop_waiting_yes) {
            presenter.priteNiaJob = presenter.presenterScope.launch { DetailsOrderCoroutine(presenter).editWaiting() }
        }
        builder.setPrimaryButton(R.string.close, null)
        val dialog = builder.buildDialog()
        infoDialog = dialog
        dialog?.show()
    }

    override fun setEditable(editable: Boolean) {
        binding.primaryButton.isEnabled = editable
        binding.viewBtnUploadDocs.isEnabled = editable
    }

    override fun showGruzOrderTimer() {
        binding.timerLayout.visibility = View.VISIBLE
        binding.timerText.text = getString(R.string.details_order_timer, DateUtils.formatElapsedTime(0))
        binding.timerButton.visibility = View.GONE
    }

    override fun showOrderTime(total: Long) {
        binding.timeView.visibility = View.VISIBLE
        val date = Date(total)
        binding.timeView.text = DateFormat.getDateFormat(this).format(date) + " " + DateFormat.getTimeFormat(this).format(date)
    }

    override fun showOrderStatus(order: Order) {
        binding.statusView.text = statusLabel(order.status)
        binding.viewWorkStatus.text = statusLabel(order.status)
    }

    /** The paid waiting editor, filled with the order's two values, each the most it takes. */
    override fun setProgress(position: Int, total: Int) {
        showPriteNiaEditDialog()
        val dialog = editDialog ?: return
        dialog.minNameLength = position
        dialog.maxNameLength = total
        dialog.nameEdit?.setText(position.toString())
        dialog.noteEdit?.setText(total.toString())
    }

    override fun showPaymentOptions(status: OrderStatus, total: Long, type: PaymentType) {
        binding.statusView.text = getString(
            R.string.details_order_status_payment,
            statusLabel(status),
            getString(AppHelpers.getPaymentStringRes(type, false))
        )
    }

    override fun setPaymentEnabled(enabled: Boolean) {
        binding.recycler.isEnabled = enabled
        binding.recycler.alpha = if (enabled) 1f else 0.5f
    }

    override fun showChoiceWhoCall() {
        infoDialog?.dismiss()
        val builder = MessageDialogBuilder(MessageDialog(this), 5)
        builder.setTitleRes(R.string.call)
        builder.setMessage(getString(R.string.details_order_who_call_message))
        builder.setSecondaryButton(R.string.details_order_chat) {
            DetailsOrderClickListener(this, 13).onClick(binding.secondActionButton)
        }
        builder.setPrimaryButton(R.string.close, null)
        val dialog = builder.buildDialog()
        infoDialog = dialog
        dialog?.show()
    }

    /** The command "showOrderParkingEditor": the order's parkings editor, as the close-order screen opens it. */
    override fun showOrderDetails(order: Order) {
        startActivity(Intent(this, OrderParkingsActivity::class.java)
            .putExtra("extra_order_id", order.orderId)
            .putExtra("extra_city_id", order.cityId)
            .putExtra("extra_payment_type", order.paymentTypeFirst as Parcelable)
            .putExtra("extra_total_price", order.total)
            .putExtra("extra_parking_price", order.parkingSum))
    }

    override fun showOrderWithFlags(order: Order, crew: Boolean, driver: Boolean) {
        binding.titleView.text = "#" + order.orderId
        showOrderStatus(order)
        OrderDetailsUpdater(this, order, crew, driver).run()
    }

    override fun showLoadingOrderProgress() {
        binding.loadingText.visibility = View.GONE
        binding.loadingProgress.visibility = View.VISIBLE
    }

    override fun showLoadingOrderMessage() {
        // Shares its tag with showLoadingOrderProgress: the bar gives way to the text.
        binding.loadingProgress.visibility = View.GONE
        binding.loadingText.visibility = View.VISIBLE
    }

    override fun setExecutingProgress() {
        binding.primaryButton.hideLoading()
    }

    override fun showExecutingProgress() {
        binding.primaryButton.showLoading()
    }

    /** The paid waiting button's text: the start while idle, the waited time (negative while still free) while it runs. */
    override fun showImage(request: WaitingViewState) {
        binding.paidWaitingButton.text = when (request) {
            is IdleViewState -> getString(R.string.details_order_paid_waiting_start)
            is ErrorViewState -> getString(R.string.details_order_paid_waiting_time,
                (if (request.count < 0) "-" else "") + DateUtils.formatElapsedTime(Math.abs(request.count).toLong()))
        }
    }

    override fun showOrderItems(id: Long, document: List<*>) {
        val message = if (document.isEmpty()) {
            getString(R.string.details_order_no_documents)
        } else {
            document.joinToString("\n") { "— $it" }
        }
        showInfoDialog(R.string.details_order_documents, message)
    }

    override fun showTitle(request: String) {
        binding.titleView.text = request
    }

    override fun showOrderState(request: LatLngPoint?) {
        val address = presenter.order.addresses.firstOrNull() as? AddressEntity
        val text = address?.let { AppHelpers.formatAddress(it) } ?: request?.toString()
        showInfoDialog(R.string.details_order_rush, text)
    }

    /**
     * Hands the first point of the order that has coordinates to a map app; an order with none
     * opens nothing.
     */
    override fun openOrderMap(order: Order) {
        val point = order.addresses.firstOrNull { it.hasLocation() }?.location ?: return
        val geo = "geo:${point.xCoord},${point.yCoord}?q=${point.xCoord},${point.yCoord}"
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(geo))
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun showOrderRules(order: Order) {
        val rules = app.rules.OrderRule.values().filter { it.matches(order) }
        val message = if (rules.isEmpty()) {
            getString(R.string.details_order_no_rules)
        } else {
            rules.joinToString("\n") { "— " + getString(it.title) }
        }
        showInfoDialog(R.string.document_rules, message)
    }

    /** The order's points in turn, the one at [anchor] marked with an arrow. */
    override fun showOrderAddresses(orderId: Long, anchor: Int) {
        val order = presenter.order
        if (order.orderId != orderId) return
        val message = order.addresses.withIndex().joinToString("\n") { (index, address) ->
            (if (index == anchor) "▶ " else "${index + 1}. ") +
                (address.buildTitle(false) ?: AppHelpers.formatAddress(address) ?: "")
        }
        showInfoDialog(R.string.details_order_route, message)
    }

    /** When the order was made, taken, started and finished, as far as the order knows. */
    override fun showOrderHistory(orderId: Long) {
        val order = presenter.order
        if (order.orderId != orderId) return
        val format = { calendar: java.util.Calendar ->
            DateFormat.getDateFormat(this).format(calendar.time) + " " + DateFormat.getTimeFormat(this).format(calendar.time)
        }
        val lines = listOfNotNull(
            getString(R.string.details_order_history_created, format(order.date)),
            order.acceptDate?.let { getString(R.string.details_order_history_accepted, format(it)) },
            order.startDate?.let { getString(R.string.details_order_history_started, format(it)) },
            order.endDate?.let { getString(R.string.details_order_history_finished, format(it)) }
        )
        showInfoDialog(R.string.details_order_history, lines.joinToString("\n"))
    }

    /** Confirming claims the order with the warning seen. */
    override fun showChildOrderWarning() {
        infoDialog?.dismiss()
        val builder = MessageDialogBuilder(MessageDialog(this), 5)
        builder.setTitleRes(R.string.details_order_child_warning_title)
        builder.setMessage(getString(R.string.details_order_child_warning_message))
        builder.setSecondaryButton(R.string.details_order_claim) { presenter.claimTrip(true) }
        builder.setPrimaryButton(R.string.close, null)
        val dialog = builder.buildDialog()
        infoDialog = dialog
        dialog?.show()
    }

    override fun showDetentionClaim(orderId: Long) {
        infoDialog?.dismiss()
        val builder = MessageDialogBuilder(MessageDialog(this), 5)
        builder.setTitleRes(R.string.details_order_detention_title)
        builder.setMessage(getString(R.string.details_order_detention_message, orderId))
        builder.setSecondaryButton(R.string.details_order_detention_send) { presenter.claimDetention() }
        builder.setPrimaryButton(R.string.close, null)
        val dialog = builder.buildDialog()
        infoDialog = dialog
        dialog?.show()
    }

    override fun setLinkButtonEnabled(enabled: Boolean) {
        binding.secondActionButton.isEnabled = enabled
    }

    override fun openLink(url: String) {
        startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        binding.timerButton.isEnabled = enabled
        binding.primaryButton.isEnabled = enabled
        binding.firstActionButton.isEnabled = enabled
        binding.secondActionButton.isEnabled = enabled
    }

    override fun showPriteNiaEditDialog() {
        editDialog?.dialog?.dismiss()
        val dialog = OrderEditDialog(this, DetailsOrderFunction2(this, 1), DetailsOrderCancelFunction(this, 0))
        editDialog = dialog
        dialog.dialog?.show()
    }

    override fun showWaitingEdited() {
        Toaster.show(this, getString(R.string.changes_saved))
    }

    override fun showOrderStatusInfo(order: Order) {
        Toaster.show(this, statusLabel(order.status))
    }

    override fun showCount(value: Int) {
        binding.countView.visibility = if (value > 0) View.VISIBLE else View.GONE
        binding.countView.text = getString(R.string.details_order_count, value)
    }

    override fun showInterval(units: TimerButtonState, interval: Long, metadata: Long) {
        binding.timerLayout.visibility = View.VISIBLE
        binding.timerText.text = getString(R.string.details_order_timer, DateUtils.formatElapsedTime(interval))
        binding.timerButton.visibility = View.VISIBLE
        binding.timerButton.text = units.toString()
    }

    override fun showMessage(message: String) {
        showInfoDialog(R.string.dialog_info_title, message)
    }

    override fun showOrderDeadline(interval: Long) {
        binding.deadlineView.visibility = if (interval > 0) View.VISIBLE else View.GONE
        binding.deadlineView.text = getString(R.string.details_order_deadline, DateUtils.formatElapsedTime(interval))
    }

    /** Puts the order number on the clipboard as plain text. */
    override fun copyOrderId(orderId: Long) {
        app.util4.ClipboardHelper.copy(this, orderId.toString())
    }
}
