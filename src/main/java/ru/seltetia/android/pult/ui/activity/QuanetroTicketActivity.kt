package ru.seltetia.android.pult.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import app.base.BaseMvpActivity
import app.common2.ErrorInfo
import app.maps.util.PaymentType
import app.model.TripSummary
import app.mvp.view.QrPaymentView
import app.order.adapter.TicketAdapter
import app.order.adapter.TicketItem
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.QuanetroTicketClickListener
import app.util4.AppHelpers
import app.util4.PriceFormatter2
import app.util4.Toaster
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter

/**
 * The ticket of a finished trip: what it cost, how it is paid, and for a QR payment the code and
 * the state of its check.
 */
class QuanetroTicketActivity : BaseMvpActivity(), QrPaymentView {

    @InjectPresenter
    lateinit var presenter: QuanetroTicketPresenter

    lateinit var binding: Views

    lateinit var adapter: TicketAdapter

    /** The views of the screen, a column under a toolbar, with a progress overlay. */
    class Views(context: Context) {
        val root = FrameLayout(context)
        val toolbar = MaterialToolbar(context)
        val list = RecyclerView(context)
        val messageView = TextView(context).apply { visibility = View.GONE }
        val qrView = ImageView(context).apply { visibility = View.GONE }
        val qrProgress = ProgressBar(context).apply { visibility = View.GONE }
        val statusView = TextView(context).apply { visibility = View.GONE }
        val statusProgress = ProgressBar(context).apply { visibility = View.GONE }
        val switchView = SwitchCompat(context)
        val payButton = Button(context)
        val payWithQrButton = Button(context).apply { visibility = View.GONE }
        val qrStatusButton = Button(context).apply { visibility = View.GONE }
        val progress = ProgressBar(context).apply { visibility = View.GONE }

        init {
            val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
            val match = ViewGroup.LayoutParams.MATCH_PARENT
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            column.addView(toolbar, LinearLayout.LayoutParams(match, wrap))
            column.addView(list, LinearLayout.LayoutParams(match, 0, 1f))
            column.addView(messageView, LinearLayout.LayoutParams(match, wrap))
            for (view in listOf(qrView, qrProgress, statusProgress)) {
                column.addView(view, LinearLayout.LayoutParams(wrap, wrap).apply { gravity = Gravity.CENTER_HORIZONTAL })
            }
            for (view in listOf(statusView, switchView, payButton, payWithQrButton, qrStatusButton)) {
                column.addView(view, LinearLayout.LayoutParams(match, wrap))
            }
            root.addView(column, FrameLayout.LayoutParams(match, match))
            root.addView(progress, FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Views(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.payment)
        adapter = TicketAdapter(this)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.payButton.setText(R.string.payment)
        binding.payWithQrButton.setText(R.string.pay_with_qr)
        binding.qrStatusButton.setText(R.string.pay_with_qr_secondary)
        binding.switchView.setText(R.string.payment_other)
        binding.payButton.setOnClickListener(QuanetroTicketClickListener(this, 0))
        binding.payWithQrButton.setOnClickListener(QuanetroTicketClickListener(this, 3))
        binding.qrStatusButton.setOnClickListener(QuanetroTicketClickListener(this, 4))
        f_2.p(binding.root, InsetsPaddingListener(this, 18))
        presenter.readIntentExtras(intent)
    }

    override fun onStart() {
        super.onStart()
        visible = true
    }

    override fun onStop() {
        visible = false
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun price(amount: Int): String = PriceFormatter2(amount.toDouble()).format()

    private fun showText(text: String) {
        binding.messageView.text = text
        binding.messageView.visibility = View.VISIBLE
    }

    override fun showTripSummary(summary: TripSummary) {
        adapter.items.clear()
        adapter.items.add(TicketItem(getString(R.string.payment), price(summary.totalCost), null))
        if (summary.paidCost > 0) {
            adapter.items.add(TicketItem(getString(R.string.module_commontemplates_advance_payment), price(summary.paidCost), null))
        }
        adapter.notifyDataSetChanged()
    }

    override fun showRequiredAmount(amount: Int) {
        showText(getString(R.string.payment) + ": " + price(amount))
    }

    override fun setTicketSent(sent: Boolean) {
        // A sent ticket is not paid again.
        binding.payButton.isEnabled = !sent
        binding.switchView.isEnabled = !sent
    }

    /** Over the wait limit with nothing paid: the limit is shown and paid with QR. */
    override fun setQrPayStepTwo(waitLimit: Int) {
        showRequiredAmount(waitLimit)
        binding.payWithQrButton.visibility = View.VISIBLE
        binding.qrStatusButton.visibility = View.GONE
    }

    /** Over the wait limit after a part was paid: the limit is shown and the QR status checked. */
    override fun setQrPayStepThree(waitLimit: Int) {
        showRequiredAmount(waitLimit)
        binding.qrStatusButton.visibility = View.VISIBLE
    }

    /** The other-payment switch shows only where the car settings apply. */
    override fun setCarSettingEnabled(enabled: Boolean) {
        binding.switchView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setOrderId(orderId: Long) {
        binding.toolbar.subtitle = orderId.toString()
    }

    override fun setTicketMode() {
        binding.payButton.visibility = View.GONE
        binding.payWithQrButton.visibility = View.GONE
        binding.qrStatusButton.visibility = View.GONE
        binding.switchView.visibility = View.GONE
    }

    override fun setCloseOrderEnabled(enabled: Boolean) {
        binding.payButton.isEnabled = enabled
    }

    override fun setBankCardAvailable(available: Boolean) {
        binding.switchView.isEnabled = available
    }

    override fun setCashAvailable(available: Boolean) {
        binding.payButton.isEnabled = available
    }

    override fun showQrCodeProgress() {
        binding.qrProgress.visibility = View.VISIBLE
    }

    override fun hideQrCodeProgress() {
        binding.qrProgress.visibility = View.GONE
    }

    override fun showQrCode(qrCode: Bitmap) {
        binding.qrView.setImageBitmap(qrCode)
        binding.qrView.visibility = View.VISIBLE
    }

    override fun hidePayWithQrButton() {
        binding.payWithQrButton.visibility = View.GONE
    }

    override fun showPayWithQrButton() {
        binding.payWithQrButton.visibility = View.VISIBLE
    }

    override fun showQrPayStatusButton() {
        binding.qrStatusButton.visibility = View.VISIBLE
    }

    override fun hideQrPayStatusButton() {
        binding.qrStatusButton.visibility = View.GONE
    }

    override fun showQrPayStatusProgress() {
        binding.statusProgress.visibility = View.VISIBLE
    }

    override fun hideQrPayStatusProgress() {
        binding.statusProgress.visibility = View.GONE
    }

    override fun showQrPayStatusWaiting() {
        binding.statusView.setText(R.string.no_payment_on_order_noImages_collapsed)
        binding.statusView.visibility = View.VISIBLE
    }

    override fun showQrPayStatusSuccess() {
        binding.statusView.setText(R.string.final_status)
        binding.statusView.visibility = View.VISIBLE
    }

    override fun showQrPaymentNotFoundError() {
        Toaster.show(this, R.string.no_payment_on_order_driver)
    }

    override fun showBankCardAmountExceedError() {
        Toaster.show(this, R.string.bank_card_payment_error)
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showErrorMessage(messageResId: Int) {
        Toaster.show(this, messageResId)
    }

    override fun showWarningMessage(messageResId: Int) {
        showText(getString(messageResId))
    }

    override fun showInfoMessage(messageResId: Int) {
        showText(getString(messageResId))
    }

    override fun showMessage(message: String) {
        Toaster.show(this, message)
    }

    override fun showPaymentMessage(message: String) {
        showText(message)
    }

    override fun showError(error: ErrorInfo) {
        Toaster.show(this, R.string.error_try_again)
    }

    override fun showAddSecondPayment(
        orderId: Long, totalAmount: Int, firstAmount: Int, secondAmount: Int,
        firstType: PaymentType, secondType: PaymentType
    ) {
        showPayments(firstAmount, secondAmount, firstType, secondType)
    }

    override fun showEditPayment(
        orderId: Long, totalAmount: Int, firstAmount: Int, secondAmount: Int, limit: Int,
        firstType: PaymentType, secondType: PaymentType,
        firstEditable: Boolean, secondEditable: Boolean, removable: Boolean
    ) {
        showPayments(firstAmount, secondAmount, firstType, secondType)
    }

    override fun showConfirmationDialog(
        firstAmount: Int, secondAmount: Int, firstType: PaymentType, secondType: PaymentType, split: Boolean
    ) {
        showPayments(firstAmount, if (split) secondAmount else 0, firstType, secondType)
    }

    /** The amounts of the first and, when there is one, the second payment. */
    private fun showPayments(firstAmount: Int, secondAmount: Int, firstType: PaymentType, secondType: PaymentType) {
        adapter.items.clear()
        adapter.items.add(TicketItem(AppHelpers.getPaymentLabel(this, firstType), price(firstAmount), null))
        if (secondAmount > 0 && secondType != PaymentType.UNKNOWN) {
            adapter.items.add(TicketItem(AppHelpers.getPaymentLabel(this, secondType), price(secondAmount), null))
        }
        adapter.notifyDataSetChanged()
    }

    companion object {
        /** True while the screen is in front, so the trip notification is not shown over it. */
        @JvmStatic
        @set:JvmName("setScreenVisible")
        var visible = false
    }
}
