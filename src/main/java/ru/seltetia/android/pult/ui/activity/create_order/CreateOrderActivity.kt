package ru.seltetia.android.pult.ui.activity.create_order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.address2.AddressEntity
import app.base.BaseMvpActivity
import app.build.BlockStatus
import app.common2.ErrorInfo
import app.coroutines3.OrderAction
import app.coroutines3.PriceStatus
import app.createorder.ActivityCreateOrderBinding
import app.di3.DeviceUtils
import app.dialogs.MessageDialogBuilder
import app.lorrabex.coroutines.InputWatcher
import app.maps.util.PaymentType
import app.mvp.view.CreateOrderView
import app.order.adapter.PointsAdapter
import app.order.adapter.StatusAdapter
import app.order.handlers.CreateOrderAction
import app.order.handlers.CreateOrderCallback
import app.order3.ConfigInfo
import app.order3.Order
import app.picker.MessageDialog
import app.picker.SelectionController
import app.registration2.FileEntry
import app.settings3.NamedOption
import app.ui.callbacks.InsetsPaddingListener
import app.util4.PriceFormatter2
import app.util4.Toaster
import com.google.android.material.snackbar.Snackbar
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.ui.screens.search.FindAddressManuallyActivity

/**
 * Creates a new order, or edits one when started with "EXTRA_TYPE" = "TYPE_EDIT_ORDER" and the order
 * under "EXTRA_EDITING_ORDER". The route points, the client phone and the option rows (tariff,
 * payment, requirements) are filled by [CreateOrderPresenter]; the option rows open the selection
 * screens of this package, whose results come back in [onActivityResult].
 */
class CreateOrderActivity : BaseMvpActivity(3), CreateOrderView {

    companion object {
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_EDITING_ORDER = "EXTRA_EDITING_ORDER"
        const val TYPE_EDIT_ORDER = "TYPE_EDIT_ORDER"

        private const val REQUEST_TYPE_AUTO = 1
        private const val REQUEST_REQUIREMENTS = 2
        private const val REQUEST_PAYMENT = 3
        private const val REQUEST_ADDRESS = 4
    }

    @InjectPresenter
    lateinit var presenter: CreateOrderPresenter

    lateinit var binding: ActivityCreateOrderBinding

    /** Progress and result of a save; hides the action button while it is up. */
    var snackbar: Snackbar? = null

    /** Set while a save's progress keeps the action button disabled. */
    private var saving = false

    var pointsAdapter: PointsAdapter? = null
    var optionsAdapter: StatusAdapter? = null

    /** The required-options picker; its positions index [selectedOptions]. */
    var optionsDialog: SelectionController? = null
    val selectedOptions = ArrayList<NamedOption>()

    var infoDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val insetsHandler = InsetsPaddingListener(this, 22)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            insetsHandler.invoke(view, insets)
            insets
        }

        binding.closeButton.setOnClickListener { finish() }

        binding.recycler.layoutManager = LinearLayoutManager(this)
        val points = PointsAdapter(binding.recycler, this)
        pointsAdapter = points
        binding.recycler.adapter = points

        binding.optionsRecycler.layoutManager = LinearLayoutManager(this)
        val options = StatusAdapter(this, CreateOrderCallback(this, 0))
        optionsAdapter = options
        binding.optionsRecycler.adapter = options

        val phoneCallback = CreateOrderCallback(this, 1)
        binding.phoneInput.addTextChangedListener(InputWatcher(this, 2))
        binding.phoneInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: android.text.Editable?) {
                phoneCallback.invoke(s?.toString() ?: "")
            }
        })

        binding.actionButton.setOnClickListener { presenter.validateAndSubmit(false) }
        binding.taximeterByASwitch.setOnCheckedChangeListener { _, checked -> presenter.setQuanetroByA(checked) }

        val bar = Snackbar.make(binding.root, "", Snackbar.LENGTH_INDEFINITE)
        bar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                binding.actionButton.visibility = View.VISIBLE
            }
        })
        snackbar = bar

        presenter.activity = this
        val order: Order? = if (intent.getStringExtra(EXTRA_TYPE) == TYPE_EDIT_ORDER) {
            presenter.mode = OrderAction.EDIT
            intent.getParcelableExtra(EXTRA_EDITING_ORDER)
        } else {
            null
        }
        if (savedInstanceState == null) {
            // A new order opened from the taximeter starts with the options it was given.
            if (order == null) intent.getIntArrayExtra("EXTRA_SELECTED_OPTIONS_IDS")?.let { presenter.draft.options.addAll(it.toList()) }
            presenter.initOrder(this, order)
        }
    }

    override fun onDestroy() {
        if (presenter.activity === this) {
            presenter.activity = null
        }
        snackbar?.dismiss()
        optionsDialog?.dismiss()
        infoDialog?.dismiss()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        val draft = presenter.draft
        when (requestCode) {
            REQUEST_TYPE_AUTO -> {
                draft.autoType = data.getIntExtra("EXTRA_TYPE_AUTO_ID", draft.autoType)
                presenter.updatePaymentOptions()
                presenter.runDeferredCheck("type_auto")
            }
            REQUEST_REQUIREMENTS -> {
                val ids = data.getIntArrayExtra("EXTRA_SELECTED_OPTIONS_IDS") ?: intArrayOf()
                draft.options.clear()
                draft.options.addAll(ids.toList())
                presenter.updatePaymentOptions()
                presenter.runDeferredCheck("required_options")
            }
            REQUEST_PAYMENT -> {
                draft.firstPayment = paymentType(data.getIntExtra("EXTRA_PAYMENT_METHOD", draft.firstPayment.code))
                draft.setSecondPayment(paymentType(data.getIntExtra("EXTRA_PAYMENT_METHOD2", -1)))
                presenter.updatePaymentOptions()
                presenter.runDeferredCheck("payment_method")
            }
            REQUEST_ADDRESS -> {
                val address = data.getParcelableExtra<AddressEntity>("EXTRA_ADDRESS") ?: return
                val index = presenter.editIndex
                if (index in draft.addresses.indices) {
                    draft.addresses[index] = FileEntry(address)
                } else {
                    draft.addresses.add(FileEntry(address))
                }
                presenter.editIndex = -1
                presenter.refreshAddresses()
            }
        }
    }

    private fun paymentType(code: Int): PaymentType =
        PaymentType.values().firstOrNull { it.code == code } ?: PaymentType.UNKNOWN

    private fun formatPrice(value: Int): String {
        val formatter = PriceFormatter2(value.toDouble())
        formatter.showCents = false
        return formatter.format()
    }

    private fun showInfoDialog(message: CharSequence?) {
        infoDialog?.dismiss()
        val builder = MessageDialogBuilder(MessageDialog(this), 5)
        builder.setTitleRes(R.string.dialog_info_title)
        builder.setMessage(message)
        builder.setPrimaryButton(R.string.close, null)
        val dialog = builder.buildDialog()
        infoDialog = dialog
        dialog?.show()
    }

    private fun showScreenMessage(text: CharSequence?) {
        binding.messageView.text = text
        binding.messageView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showSnackbarText(text: String) {
        val bar = snackbar ?: return
        bar.setText(text)
        if (!bar.isShownOrQueued) {
            bar.show()
            binding.actionButton.visibility = View.INVISIBLE
        }
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
        snackbar?.dismiss()
        binding.actionButton.hideLoading()
        // Only the save's own disabling is undone; a form blocked by showPaymentMethod stays blocked.
        if (saving) binding.actionButton.isEnabled = true
        saving = false
    }

    override fun showReloadOrderError() {
        showScreenMessage(getString(R.string.create_order_reload_error))
    }

    override fun showOrderItems(i: Int, list: List<*>) {
        // The options required for the tariff i: at least one of them must be picked.
        val settings = DeviceUtils.pultSettings?.getSettingsOrDefault()
        selectedOptions.clear()
        settings?.options?.filterTo(selectedOptions) { option -> list.any { (it as? Number)?.toInt() == option.id } }
        optionsDialog?.dismiss()
        val controller = SelectionController(this)
        controller.builder.setTitle(R.string.create_order_required_options)
        controller.builder.setPositiveButton(R.string.btn_ok, CreateOrderAction(this, 1))
        controller.builder.setNegativeButton(R.string.btn_cancel, CreateOrderAction(this, 2))
        controller.setItems(selectedOptions.map { it.name })
        optionsDialog = controller.build()
        optionsDialog?.show()
    }

    override fun showItemList(list: List<*>) {
        val adapter = pointsAdapter ?: return
        adapter.items.clear()
        list.filterNotNullTo(adapter.items)
        adapter.notifyDataSetChanged()
    }

    override fun showLoadOrderError() {
        showScreenMessage(getString(R.string.create_order_load_error))
    }

    override fun showLoadOrderFailure() {
        hideProgress()
        showScreenMessage(getString(R.string.create_order_load_failure))
    }

    override fun showCalculatingError() {
        binding.priceView.text = getString(R.string.create_order_calculating_error)
    }

    override fun focusOnPhoneNumber() {
        binding.phoneInput.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.phoneInput, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.phoneInput.windowToken, 0)
    }

    override fun close(error: ErrorInfo?) {
        hideProgress()
        if (error != null) {
            Toaster.show(this, error.code)
        }
        finish()
    }

    override fun setPage(i: Int) {
        binding.recycler.scrollToPosition(i)
    }

    override fun showAddOrderError() {
        hideProgress()
        showScreenMessage(getString(R.string.create_order_add_error))
    }

    override fun showCalculatingErrorDialog() {
        // Shares its tag with showCalculatingError, as showFullscreenLoading does with
        // showFullscreenProgress: each recalculation starts with it, and a past error's dialog goes.
        infoDialog?.dismiss()
    }

    override fun setCartItem(i: Int, configinfo: ConfigInfo) {
        // The taximeter modes have no fixed price: the price is measured on the way.
        binding.priceView.text = if (configinfo == ConfigInfo.NONE) {
            getString(R.string.create_order_price, formatPrice(i))
        } else {
            getString(R.string.create_order_price_unknown)
        }
    }

    override fun showFullscreenProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun showMessage(s: String) {
        showInfoDialog(s)
    }

    override fun showOrderSummary(
        orderaction: OrderAction,
        blockstatus: BlockStatus,
        flag: Boolean,
        flag1: Boolean,
        flag2: Boolean,
    ) {
        val edit = orderaction == OrderAction.EDIT
        binding.titleView.setText(if (edit) R.string.create_order_title_edit else R.string.create_order_title)
        binding.actionButton.setText(if (edit) R.string.create_order_save else R.string.create_order_submit)
        binding.recycler.isEnabled = blockstatus != BlockStatus.BLOCKED
        binding.inputLayout.isEnabled = !edit
        // flag: the plain taximeter is allowed, flag1: it is on; flag2: the taximeter from point A is offered.
        binding.taximeterView.visibility = if (flag && flag1) View.VISIBLE else View.GONE
        binding.taximeterByASwitch.visibility = if (flag2) View.VISIBLE else View.GONE
        binding.taximeterByASwitch.isChecked = presenter.quanetroByA
    }

    override fun showStep(i: Int) {
        val intent = Intent(this, OrderSelectTypeAutoActivity::class.java)
            .putExtra("EXTRA_TYPE_AUTO_ID", i)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_TYPE_AUTO)
    }

    override fun showPriceChange(i: Int, j: Int, paymenttype: PaymentType, paymenttype1: PaymentType, flag: Boolean) {
        val intent = Intent(this, OrderPaymentMethodActivity::class.java)
            .putExtra("EXTRA_PAYMENT_METHOD", paymenttype.code)
            .putExtra("EXTRA_PAYMENT_METHOD2", paymenttype1.code)
            .putExtra("EXTRA_PAYMENT2_PRICE", i)
            .putExtra("EXTRA_ORDER_PRICE", j)
            .putExtra("EXTRA_IS_EDIT_ORDER", flag)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_PAYMENT)
    }

    override fun showAddOrderProgress() {
        binding.actionButton.showLoading()
        binding.actionButton.isEnabled = false
    }

    override fun setSubmitEnabled(flag: Boolean) {
        binding.actionButton.isEnabled = flag
    }

    override fun showEditingSuccess() {
        hideProgress()
        Toaster.show(this, R.string.create_order_editing_success)
        finish()
    }

    override fun showAddAddressProgress() {
        showSnackbarText(getString(R.string.create_order_address_progress))
    }

    override fun showAddOrderProgressDialog() {
        binding.progress.visibility = View.VISIBLE
        binding.actionButton.showLoading()
        binding.actionButton.isEnabled = false
        saving = true
        showSnackbarText(getString(R.string.create_order_add_progress))
    }

    override fun showFullscreenLoading() {
        // Shares its tag with showFullscreenProgress: the load has returned, the bar gives way to the form.
        binding.progress.visibility = View.GONE
    }

    override fun showOrder(errorinfo: ErrorInfo) {
        showInfoDialog(getString(errorinfo.code))
    }

    override fun setSaveEnabled(flag: Boolean) {
        binding.actionButton.isEnabled = flag
    }

    override fun showTitle(s: String) {
        binding.titleView.text = s
    }

    override fun showOrderStatus(errorinfo: ErrorInfo) {
        Toaster.show(this, errorinfo.code)
    }

    override fun showCustomerName(s: String) {
        binding.customerView.text = getString(R.string.create_order_customer, s)
        binding.customerView.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showOptions(list: List<*>) {
        val adapter = optionsAdapter ?: return
        adapter.items.clear()
        list.filterIsInstanceTo(adapter.items)
        adapter.notifyDataSetChanged()
    }

    override fun showPaymentMethod(errorinfo: ErrorInfo?) {
        // A blocking state of the form (order not loaded or not editable); null clears it.
        showScreenMessage(errorinfo?.let { getString(it.code) })
        binding.actionButton.isEnabled = errorinfo == null
    }

    override fun showAddressSaveProgress() {
        binding.progress.visibility = View.VISIBLE
        showSnackbarText(getString(R.string.create_order_address_progress))
    }

    override fun showError(s: String) {
        hideProgress()
        binding.inputLayout.error = null
        showScreenMessage(s)
    }

    override fun showItemQuantity(addressentity: AddressEntity?, i: Int) {
        // Opens the address search for point i, starting from its current address.
        val intent = Intent(this, FindAddressManuallyActivity::class.java)
        if (addressentity != null) {
            intent.putExtra("EXTRA_ADDRESS", addressentity)
        }
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_ADDRESS)
    }

    override fun setSelectedIds(ai: IntArray, flag: Boolean) {
        val intent = Intent(this, OrderSelectRequirementsActivity::class.java)
            .putExtra("EXTRA_SELECTED_OPTIONS_IDS", ai)
        if (flag) {
            intent.putExtra("EXTRA_MODE", "MODE_EDIT_ORDER")
        }
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_REQUIREMENTS)
    }

    override fun showSubmittedOrder(
        orderaction: OrderAction,
        blockstatus: BlockStatus,
        arraylist: ArrayList<*>,
        i: Int,
        configinfo: ConfigInfo,
        flag: Boolean,
    ) {
        showOrderSummary(orderaction, blockstatus, configinfo != ConfigInfo.NONE, configinfo == ConfigInfo.B2, configinfo == ConfigInfo.B2_BY_A)
        showItemList(arraylist)
        setCartItem(i, configinfo)
        showPaymentMethod(null)
    }

    override fun showAddOrderFailure() {
        hideProgress()
        Toaster.show(this, R.string.create_order_add_failure)
        showScreenMessage(getString(R.string.create_order_add_failure))
    }

    override fun showOrderInfo(orderinfo: PriceStatus) {
        when (orderinfo) {
            PriceStatus.IN_PROGRESS -> {
                binding.priceView.setText(R.string.create_order_price_calculating)
                binding.actionButton.showLoading()
            }
            PriceStatus.OK -> {
                binding.actionButton.hideLoading()
                binding.priceView.text = getString(R.string.create_order_price, formatPrice(presenter.draft.price))
            }
            PriceStatus.ERROR -> {
                binding.actionButton.hideLoading()
                showCalculatingError()
            }
            PriceStatus.DEFAULT -> {
                binding.actionButton.hideLoading()
                binding.priceView.setText(R.string.create_order_price_unknown)
            }
        }
    }
}
