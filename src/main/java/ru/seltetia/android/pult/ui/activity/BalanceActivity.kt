/*
 * Shows a balance screen: a header with the total, a week filter, an operation-type filter and a
 * list of operations, all driven by BalancePresenter through the BalanceView callbacks. onCreate
 * inflates the layout, checks every required view and fills binding, which every later view method
 * reads through casts. The presenter pushes weeks, the filtered list, the balance total and
 * loading or error states, and showAccount opens one of three detail dialogs chosen by the
 * operation's class. Menu items start refill and transfer screens, and result codes 452, 453 and
 * 454 trigger a balance refresh when they come back OK. Dialog holders are built lazily, kept in
 * fields, reused on later calls and dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import app.order.adapter.DetailingParams
import app.order.adapter.ItemType
import app.order.adapter.PaymentMethodAdapter
import app.order.adapter.TransactionAdapter
import app.order.adapter.ValueItem
import app.util.AppUtils
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.application.PultApp
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.balance.BalanceDialogHolder
import app.balance.BalanceScreen
import balancedialogs.DialogAction
import app.balance.FieldTextWatcher
import app.balance.PoolILSOrdersBinding
import app.base.BaseMvpActivity
import callbacks.ActivityCallback
import app.ui.callbacks.BalanceItemAction
import callbacks.ButtonAction
import app.ui.callbacks.InsetsPaddingListener
import callbacks.SpinnerSelectionListener
import colors.ColorResolver
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import app.common2.DateFormats
import app.common2.ErrorInfo
import app.common2.Feature
import app.common2.FeatureGate
import app.nav.ActivityBinding
import time.DateFormatter
import decoration.ListDivider
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.picker.MessageDialog
import insets.InsetsHelper
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.math.abs
import kotlinx.coroutines.launch
import app.ui.picker.MessageType
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import app.mvp.view.BalanceView
import app.model3.CommentedOperation
import app.model3.OperationBase
import app.model3.OperationGroup
import app.model3.OperationType
import app.model3.OrderOperation
import operations.TaxiOperation
import app.settings.AppSettings
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter
import ru.seltetia.android.pult.ui.view.AddressView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.PaymentView
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import app.utils.AppUtils as MainThread
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.adapter.CommonSpinnerAdapter
import tgf.pult.design.view.PultButton
import app.util4.AppHelpers
import app.util4.PriceFormatter2
import app.util4.Toaster
import work.scheduling.WindowUtils
import withdrawdialog.DialogHolder
import java.util.Date
import java.util.TimeZone

class BalanceActivity : BaseMvpActivity(2), BalanceView {
    @InjectPresenter
    lateinit var presenter: BalancePresenter

    lateinit var binding: ActivityBinding

    /**
     * Adapter for the main operation list; showFilteredList replaces its filter and operations in
     * place rather than creating a new adapter.
     */
    private var ordersAdapter: TransactionAdapter? = null
    /**
     * Holds the dialog built once by showWithdrawOk and reshown on each later call; onDestroy
     * dismisses it.
     */
    private var progressDialog: MessageDialog? = null
    /**
     * Detail dialog holder for operations that are neither OrderOperation nor OperationGroup;
     * built on first use in showAccount and reused afterwards.
     */
    private var taxiPreview: BalanceDialogHolder? = null
    /**
     * Detail dialog holder for OrderOperation items, built once in showAccount with its text views
     * looked up from the item_balance content layout.
     */
    private var gruzPreview: PoolILSOrdersBinding? = null
    /**
     * Detail dialog holder for OperationGroup items, built once in showAccount and refilled from
     * the group on each call.
     */
    private var groupPreview: BalanceScreen? = null
    /**
     * Holder of the withdrawal amount dialog, built by hideWithdrawExpayDialog; the withdraw
     * progress methods and showWithdrawExpayDialog act on it only once it exists.
     */
    private var inputDialogHelper: DialogHolder? = null
    /**
     * Week filter adapter; it starts empty and showItems replaces its items.
     */
    private var spinnerAdapter: CommonSpinnerAdapter? = null

    /**
     * Builds the screen in a fixed order: window setup, view lookup, setContentView, toolbar,
     * spinners, list, then the withdraw button chosen by feature flags. binding must be set before
     * any other view method runs, since each one reads it through a non-null cast.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // Inflated without a parent so the whole tree can be handed to setContentView once every
        // required view has been found.
        val view = layoutInflater.inflate(R.layout.activity_balance, null, false)

        // Looks up every required view; yields the id of the first missing one
        val missingId: Int? = run lookup@{
            // Views checked only for presence, such as this one, are not stored in binding, yet a
            // missing one still stops creation.
            if (d_2.x(view, R.id.balanceIcon) as ImageView? == null) return@lookup R.id.balanceIcon
            if (d_2.x(view, R.id.detailingIcon) as ImageView? == null) return@lookup R.id.detailingIcon
            if (d_2.x(view, R.id.balanceLabel) as FontableTextView? == null) return@lookup R.id.balanceLabel
            val hintView = d_2.x(view, R.id.detailingButton) as FontableTextView?
                ?: return@lookup R.id.detailingButton
            val withdrawButton = d_2.x(view, R.id.withdrawButton) as PultButton?
                ?: return@lookup R.id.withdrawButton
            val senimButton = d_2.x(view, R.id.senimButton) as PultButton?
                ?: return@lookup R.id.senimButton
            val messageBox = d_2.x(view, R.id.messageBox) as MMessageBox?
                ?: return@lookup R.id.messageBox
            // The root is cast directly, so a layout whose root is not a ConstraintLayout throws
            // ClassCastException here instead of yielding an id.
            val root = view as ConstraintLayout
            val progressView = d_2.x(view, R.id.progressView) as CircularProgressView?
                ?: return@lookup R.id.progressView
            val recyclerView = d_2.x(view, R.id.recyclerView) as RecyclerView?
                ?: return@lookup R.id.recyclerView
            val weeksSpinner = d_2.x(view, R.id.weeksSpinner) as Spinner?
                ?: return@lookup R.id.weeksSpinner
            val typeSpinner = d_2.x(view, R.id.typeSpinner) as Spinner?
                ?: return@lookup R.id.typeSpinner
            val toolbar = d_2.x(view, R.id.toolbar) as MaterialToolbar?
                ?: return@lookup R.id.toolbar
            if (d_2.x(view, R.id.appBar) as AppBarLayout? == null) return@lookup R.id.appBar
            val balanceView = d_2.x(view, R.id.balanceView) as FontableTextView?
                ?: return@lookup R.id.balanceView
            val balanceTitleView = d_2.x(view, R.id.balanceTitleView) as FontableTextView?
                ?: return@lookup R.id.balanceTitleView

            // binding is assigned only after every lookup has succeeded, so a partly filled
            // binding is never stored.
            val newBinding = ActivityBinding(0)
            newBinding.root = root
            newBinding.hintView = hintView
            newBinding.withdrawButton = withdrawButton
            newBinding.senimButton = senimButton
            newBinding.messageBox = messageBox
            newBinding.progressView = progressView
            newBinding.recyclerView = recyclerView
            newBinding.weeksSpinner = weeksSpinner
            newBinding.typeSpinner = typeSpinner
            newBinding.toolbar = toolbar
            newBinding.balanceView = balanceView
            newBinding.balanceTitleView = balanceTitleView
            binding = newBinding
            // Returning null from the block means no view was missing.
            null
        }
        // A missing view ends onCreate with an exception carrying the full resource name from
        // getResourceName, before setContentView or any listener setup runs.
        if (missingId != null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        setContentView(view)
        // Logs the screen name and an open event on every creation, including recreation.
        AppUtils.logActivityScreen(this, "BalanceActivity")
        AppUtils.logScreenOpen(this)

        InsetsHelper.applyWindowInsetsListener(binding.root as ConstraintLayout, InsetsPaddingListener(this, 0))
        // The toolbar becomes the action bar, so the balance menu and the Up arrow appear on it;
        // with Up enabled, its selection reaches the else branch of onOptionsItemSelected.
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        val actionBar = supportActionBar
        actionBar?.setTitle(R.string.balance)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        (binding.messageBox as MMessageBox).onActionClickListener = ActivityCallback(this, 0)
        // The week spinner starts with an empty adapter; showItems fills it once the presenter has
        // the weeks.
        spinnerAdapter = CommonSpinnerAdapter(this)
        (binding.weeksSpinner as Spinner).adapter = spinnerAdapter

        // Entries follow OperationType.values() in declaration order, so position i shows the
        // label for OperationType.values()[i]. The when covers every constant with no else, so
        // adding a constant requires a label here.
        val typeAdapter = CommonSpinnerAdapter(this)
        typeAdapter.items = OperationType.values().map {
            when (it) {
                OperationType.ALL -> getString(R.string.all)
                OperationType.ORDER -> getString(R.string.income)
                OperationType.WRITE_OFF -> getString(R.string.outcome)
                OperationType.REFILL -> getString(R.string.balance_transfer)
            }
        }
        (binding.typeSpinner as Spinner).adapter = typeAdapter

        ordersAdapter = TransactionAdapter(this, BalanceItemAction(this, 0))
        (binding.recyclerView as RecyclerView).layoutManager = LinearLayoutManager((binding.recyclerView as RecyclerView).context)
        (binding.recyclerView as RecyclerView).adapter = ordersAdapter
        val white = ColorResolver.getColor(this, R.color.ms_white)
        (binding.recyclerView as RecyclerView).addItemDecoration(ListDivider(1, white))

        (binding.weeksSpinner as Spinner).onItemSelectedListener = SpinnerSelectionListener(this, 0)
        (binding.typeSpinner as Spinner).onItemSelectedListener = SpinnerSelectionListener(this, 1)
        // Colors the detailing link from an XML color state list; if parsing fails, the catch
        // leaves its existing color, and finally closes the parser on both paths.
        val parser = resources.getXml(R.xml.color_state_list)
        try {
            val stateList = ColorStateList.createFromXml(resources, parser)
            (binding.hintView as FontableTextView).setTextColor(stateList)
        } catch (e: Exception) {
            // ignore
        } finally {
            parser.close()
        }

        (binding.hintView as FontableTextView).setOnClickListener(ButtonAction(this, 0))

        // Only the first enabled flag in this order takes effect, so at most one withdraw-type
        // button is shown and wired, each with its own ButtonAction index; with none enabled, both
        // buttons keep the visibility set in the layout.
        if (FeatureGate.isFeatureEnabled(Feature.SENIM)) {
            (binding.senimButton as PultButton).visibility = View.VISIBLE
            (binding.senimButton as PultButton).setOnClickListener(ButtonAction(this, 1))
        } else if (FeatureGate.isFeatureEnabled(Feature.TINKOFF)) {
            (binding.withdrawButton as PultButton).visibility = View.VISIBLE
            (binding.withdrawButton as PultButton).setOnClickListener(ButtonAction(this, 2))
        } else if (FeatureGate.isFeatureEnabled(Feature.EXPAY)) {
            (binding.withdrawButton as PultButton).visibility = View.VISIBLE
            (binding.withdrawButton as PultButton).setOnClickListener(ButtonAction(this, 3))
        } else if (FeatureGate.isFeatureEnabled(Feature.BALANCE_WITHDRAW_MANUAL)) {
            (binding.withdrawButton as PultButton).visibility = View.VISIBLE
            (binding.withdrawButton as PultButton).setOnClickListener(ButtonAction(this, 4))
        }
    }

    /**
     * Handles returns from the screens this activity starts: 452 comes from refill and 453 from
     * balance transfer, while 454 is handled exactly like 452. Non-OK results and other codes do
     * nothing here, and every code still reaches super.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val presenter = presenter
        when (requestCode) {
            452, 454 -> {
                if (resultCode == RESULT_OK) {
                    val job = presenter.balanceJob
                    // A new balance refresh starts only when no earlier job is still active, so
                    // repeated results never run updateBalance twice at once. requestBalance still
                    // runs every time.
                    if (job == null || !job.isActive) {
                        presenter.balanceJob = presenter.presenterScope.launch {
                            presenter.updateBalance()
                        }
                    }
                    presenter.requestBalance()
                }
            }

            453 -> {
                if (resultCode == RESULT_OK) {
                    // After a balance transfer, the page is redrawn from the helper's balance and
                    // the filter goes back to the first week. getOrNull leaves currentWeek null
                    // when there are no weeks.
                    presenter.viewState.showPage(presenter.driverBalanceHelper.getBalance())
                    presenter.currentWeek = presenter.weeks.getOrNull(0)
                    presenter.requestBalance()
                }
            }

            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Dismisses every cached dialog after super.onDestroy. Each dismiss sits in its own try, so a
     * failure in one still lets the others run; holders never built are null and skipped.
     * progressDialog is dismissed without a try.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            // The taxi holder keeps its dialog in contentView, while the other holders keep it in
            // dialog; showAccount shows them through the same fields.
            val dialog = taxiPreview?.contentView as MessageDialog?
            dialog?.dismiss()
        } catch (_: Exception) {
        }
        try {
            val dialog = gruzPreview?.dialog as MessageDialog?
            dialog?.dismiss()
        } catch (_: Exception) {
        }
        try {
            val dialog = groupPreview?.dialog as MessageDialog?
            dialog?.dismiss()
        } catch (_: Exception) {
        }
        try {
            val holder = inputDialogHelper
            val dialog = holder?.dialog as MessageDialog?
            dialog?.dismiss()
        } catch (_: Exception) {
        }

        progressDialog?.dismiss()
    }

    /**
     * Inflates the balance menu and shows each item only when its feature is on: menuHistory under
     * MENU_FUEL_CARDS, menuRefill under REFILL_BALANCE and menuFuelStatements under
     * MENU_TRANSFERS.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_balance, menu)
        menu?.findItem(R.id.menuHistory)?.isVisible =
            FeatureGate.isFeatureEnabled(Feature.MENU_FUEL_CARDS)
        menu?.findItem(R.id.menuRefill)?.isVisible =
            FeatureGate.isFeatureEnabled(Feature.REFILL_BALANCE)
        menu?.findItem(R.id.menuFuelStatements)?.isVisible =
            FeatureGate.isFeatureEnabled(Feature.MENU_TRANSFERS)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Refill and transfer are started for a result so onActivityResult can refresh the balance.
     * Any other item, including the Up arrow, finishes the activity. Every case then returns what
     * super returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.menuRefill -> {
                startActivityForResult(
                    Intent(this, RefillBalanceActivity::class.java),
                    452
                )
            }

            // Fuel cards is started without a request code, so coming back from it does not
            // refresh the balance.
            R.id.menuHistory -> {
                startActivity(Intent(this, FuelCardsActivity::class.java))
            }

            R.id.menuFuelStatements -> {
                startActivityForResult(
                    Intent(this, BalanceTransferActivity::class.java),
                    453
                )
            }

            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showLoadingProgress() {
        (binding.progressView as CircularProgressView).visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        (binding.progressView as CircularProgressView).visibility = View.GONE
    }

    override fun showList() {
        (binding.recyclerView as RecyclerView).visibility = View.GONE
    }

    override fun hideList() {
        (binding.recyclerView as RecyclerView).visibility = View.VISIBLE
    }

    override fun showMessage() {
        (binding.messageBox as MMessageBox).showMessage(MessageType.EMPTY)
    }

    override fun showMessageBox() {
        (binding.messageBox as MMessageBox).hide()
    }

    override fun hideMessageBox() {
        (binding.messageBox as MMessageBox).showMessage(MessageType.CONNECTION_ERROR)
    }

    /**
     * Turns each week's start and end into one spinner label, both formatted with the pattern dd
     * MMM and joined by " - ", keeping the order of weeksData; an empty list leaves the spinner
     * with no entries.
     */
    override fun showItems(weeksData: List<Pair<Date, Date>>) {
        val weeks = weeksData.map {
            val start = it.first
            val end = it.second
            DateFormatter.formatDate(DateFormatter("dd MMM"), start, null) +
                    " - " + DateFormatter.formatDate(DateFormatter("dd MMM"), end, null)
        }
        spinnerAdapter?.items = weeks
        spinnerAdapter?.notifyDataSetChanged()
    }

    /**
     * Sets the adapter's filter first, then clears and refills its operations list before a full
     * refresh; when the adapter or its list is null, the change is skipped.
     */
    override fun showFilteredList(
        data: List<OperationBase>,
        mode: DetailingParams,
    ) {
        ordersAdapter?.filter = mode
        ordersAdapter?.operations?.apply {
            clear()
            addAll(data)
        }
        ordersAdapter?.notifyDataSetChanged()
    }

    /**
     * Formats the header total. When APP_TYPE, defaulting to UNKNOWN if unset, maps to the GRUZ
     * vehicle type, a negative balance uses the debt title and shows its absolute value, e.g. -250
     * shows the debt title over 250 formatted. Otherwise the title is always the total balance and
     * the sign is kept, so -250 is formatted as -250.
     */
    override fun showPage(balance: Int) {
        val types = arrayOf(VehicleType.GRUZ)
        val appType = AppSettings.getString("APP_TYPE", "UNKNOWN")
        if (types.contains(AppType.fromString(AppType.UNKNOWN, appType).vehicleType)) {
            (binding.balanceTitleView as FontableTextView).setText(if (balance < 0) R.string.expay_debt else R.string.expay_total_balance)
            (binding.balanceView as FontableTextView).text = PriceFormatter2(abs(balance)).format()
        } else {
            (binding.balanceTitleView as FontableTextView).setText(R.string.expay_total_balance)
            (binding.balanceView as FontableTextView).text = PriceFormatter2(balance).format()
        }
    }

    /**
     * Opens the detail dialog for one operation, chosen by class: OrderOperation gets the
     * item_balance dialog, OperationGroup gets the group screen with its own list, and anything
     * else gets the fallback dialog. Each holder is built on the first call and reused, so each
     * call must reset every view it touches; that is why the sections set visibility on both
     * branches.
     */
    override fun showAccount(model: OperationBase) {
        if (model is OrderOperation) {
            // The views are found once here; later calls only refill them, so a change to
            // item_balance must be mirrored in these lookups.
            if (gruzPreview == null) {
                val holder = PoolILSOrdersBinding()
                holder.context = this
                val builder = DialogBuilder(MessageDialog(this), 5)
                builder.setTitleRes(R.string.order_details)
                builder.setSecondaryButton(R.string.close, null)
                builder.setContentLayout(R.layout.item_balance)
                // When buildDialog returns null, every view reference in the holder stays null,
                // and the null-safe calls below then do nothing.
                val dialog = builder.buildDialog()
                holder.dialog = dialog
                holder.dateView = dialog?.dialog?.findViewById<FontableTextView>(R.id.orderDate)
                holder.amountView = dialog?.dialog?.findViewById<FontableTextView>(R.id.orderAmount)
                holder.typeView = dialog?.dialog?.findViewById<FontableTextView>(R.id.orderType)
                holder.detailsView = dialog?.dialog?.findViewById<FontableTextView>(R.id.orderDetails)
                holder.detailsLabel = dialog?.dialog?.findViewById<FontableTextView>(R.id.detailsLabel)
                holder.rateView = dialog?.dialog?.findViewById<FontableTextView>(R.id.orderRate)
                holder.itemsView = dialog?.dialog?.findViewById<FontableTextView>(R.id.orderItems)
                holder.itemsLabel = dialog?.dialog?.findViewById<FontableTextView>(R.id.itemsLabel)

                gruzPreview = holder
            }
            val holder = gruzPreview
            if (holder != null) {
                // The holder's context was set to this activity when it was built, so this cast
                // holds.
                val activity = holder.context as BalanceActivity
                val bonusAmount = model.bonusAmount
                val fineAmount = model.fineAmount
                val feeAmount = model.feeAmount
                val discountAmount = model.discountAmount
                val commissionAmount = model.commissionAmount
                val penaltyAmount = model.penaltyAmount
                val date = model.operationDate
                val flags = model.flags
                val detailsLabel: View? = holder.detailsLabel as FontableTextView?
                val itemsLabel: View? = holder.itemsLabel as FontableTextView?
                val detailsView = holder.detailsView as FontableTextView?
                val itemsView = holder.itemsView as FontableTextView?

                AppUtils.logScreenView(activity, "GruzBalanceItemPreviewDialog")

                // Times use the city time zone from settings, and fall back to the device zone
                // when settings or the zone are missing.
                val tmz = PultApp.settings?.settingsOrDefault?.localCityTmz
                    ?: TimeZone.getDefault()

                (holder.dateView as FontableTextView?)?.text =
                    DateFormatter.formatCalendar(DateFormats.getDateFormat(), date, tmz) +
                            ", " + DateFormatter.formatCalendar(DateFormatter("HH:mm:ss"), date, tmz)

                (holder.amountView as FontableTextView?)?.text = PriceFormatter2(model.primaryId.toDouble())
                    .apply { showFraction = false }.format()

                val typeView = holder.typeView as FontableTextView?
                if (typeView != null) {
                    var extra = model.orderAddress
                    // For ORDER, the address is prefixed by the first matching label: flag bit
                    // 0x10 gives the fine label, else bit 4 the fuel label, else a completed order
                    // the contract label. For example, flags 0x14 gets the fine label only.
                    // WRITE_OFF and REFILL get fixed titles, and ALL gets an empty one.
                    val title = when (model.type) {
                        OperationType.ORDER -> {
                            // The order flags choose the label put before the address
                            if (flags and 0x10L != 0L) {
                                extra = activity.getString(R.string.order_fine) + ": " + extra
                            } else if (flags and 4L != 0L) {
                                extra = activity.getString(R.string.order_fuel) + ": " + extra
                            } else if (model.isCompleted) {
                                extra = activity.getString(R.string.order_contract) + ": " + extra
                            }
                            extra
                        }

                        OperationType.WRITE_OFF -> {
                            activity.getString(R.string.order_withdrawal)
                        }

                        OperationType.REFILL -> {
                            activity.getString(R.string.order_refund)
                        }

                        else -> {
                            ""
                        }
                    }

                    typeView.text = title
                }

                (holder.rateView as FontableTextView?)?.text =
                    PriceFormatter2(model.secondaryId.toDouble()).apply { showFraction = false }.format() +
                            " » " +
                            PriceFormatter2(model.tertiaryId.toDouble()).apply { showFraction = false }.format()

                val bonusOrderAmount = model.bonusOrderAmount
                val quantity = model.quantity
                val prepayAmount = model.prepayAmount

                // Bit 0x10, the same bit that chose the fine label, hides both the details and the
                // items sections entirely; every other order fills them below.
                if (flags and 0x10L != 0L) {
                    itemsView?.visibility = View.GONE
                    itemsLabel?.visibility = View.GONE
                    detailsView?.visibility = View.GONE
                    detailsLabel?.visibility = View.GONE
                } else {
                    // Details lines in display order: the confirm date if present, the payment
                    // line, then prepayment and overpayment when positive, joined with line
                    // breaks.
                    val extraList = ArrayList<String>()

                    val confirmDate = model.confirmDate
                    if (confirmDate != null) {
                        val format = DateFormats.getDateTimeFullFormat()
                        val confirmTmz = PultApp.settings?.settingsOrDefault?.localCityTmz
                            ?: TimeZone.getDefault()
                        extraList.add(
                            DateFormatter.formatCalendar(format, confirmDate, confirmTmz)
                        )
                    }
                    var extra = activity.getString(R.string.payment) + ": " + " " +
                            AppHelpers.getPaymentName(activity, model.paymentType)
                    val secondPaymentType = model.secondPaymentType
                    // A second payment type of -1 means none, so only the first payment name is
                    // shown; any other value appends the second name after a plus sign.
                    if (secondPaymentType != -1) {
                        extra = extra + " +  " + AppHelpers.getPaymentName(activity, secondPaymentType)
                    }
                    extraList.add(extra)

                    if (prepayAmount > 0) {
                        extraList.add(
                            activity.getString(R.string.prepayment) + ": " +
                                    PriceFormatter2(prepayAmount)
                                        .apply { showFraction = false }.format()
                        )
                    }

                    val overpayAmount = model.overpayAmount
                    if (overpayAmount > 0) {
                        extraList.add(
                            activity.getString(
                                R.string.overpayment, PriceFormatter2(overpayAmount)
                                    .apply { showFraction = false }.format()
                            )
                        )
                    }

                    if (extraList.isNotEmpty()) {
                        detailsView?.visibility = View.VISIBLE
                        detailsLabel?.visibility = View.VISIBLE

                        detailsView?.text = extraList.joinToString("\n")
                    } else {
                        detailsView?.visibility = View.GONE
                        detailsLabel?.visibility = View.GONE
                    }

                    val itemList = ArrayList<Pair<String, String>>()

                    // Each item row below is added only for a positive amount, in this fixed
                    // order: quantity, bonus, penalty, commission, discount, fee, fine, extra
                    // bonus.
                    if (quantity > 0) {
                        extra = activity.getString(R.string.order_quantity) + ": "
                        val qtyFormatted =
                            PriceFormatter2(quantity).apply { showFraction = false }.format()
                        val totalRate = model.price
                        val totalAmount = model.createdAt

                        // Rate rows read "amount (percent%) = total". For quantity, the percent
                        // comes from price and the total from createdAt; e.g. quantity 3, price 10
                        // and createdAt 30 give "3 (10%) = 30", with each number as
                        // PriceFormatter2 prints it without a fraction.
                        val value = "$qtyFormatted ($totalRate%) = ${
                            PriceFormatter2(totalAmount.toDouble())
                                .apply { showFraction = false }.format()
                        }"
                        itemList.add(Pair(extra, value))
                    }

                    if (bonusOrderAmount > 0) {
                        extra = activity.getString(R.string.order_bonus) + ": "
                        val formattedAmount =
                            PriceFormatter2(bonusOrderAmount).apply { showFraction = false }
                                .format()
                        val totalRate = model.bonusOrderPercent
                        val totalAmount = model.bonusOrderValue

                        val value = "$formattedAmount ($totalRate%) = ${
                            PriceFormatter2(totalAmount.toDouble())
                                .apply { showFraction = false }.format()
                        }"
                        itemList.add(Pair(extra, value))
                    }

                    if (penaltyAmount > 0) {
                        extra = activity.getString(R.string.penalty) + ": "
                        val penaltyFormatted =
                            PriceFormatter2(penaltyAmount).apply { showFraction = false }
                                .format()
                        val penaltyRate = model.penaltyPercent
                        val penaltyTotal = model.penaltyValue
                        val value = "$penaltyFormatted ($penaltyRate%) = ${
                            PriceFormatter2(penaltyTotal.toDouble())
                                .apply { showFraction = false }.format()
                        }"
                        itemList.add(Pair(extra, value))
                    }

                    if (commissionAmount > 0) {
                        extra = activity.getString(R.string.order_commission) + ": "
                        val commissionFormatted =
                            PriceFormatter2(commissionAmount).apply { showFraction = false }
                                .format()
                        val commissionRate = model.commissionPercent
                        val commissionTotal = model.commissionValue
                        val value = "$commissionFormatted ($commissionRate%) = ${
                            PriceFormatter2(commissionTotal.toDouble())
                                .apply { showFraction = false }.format()
                        }"
                        itemList.add(Pair(extra, value))
                    }

                    if (discountAmount > 0) {
                        extra = activity.getString(R.string.order_discount) + ": "
                        val discountFormatted =
                            PriceFormatter2(discountAmount).apply { showFraction = false }
                                .format()
                        val discountRate = model.discountPercent
                        val discountTotal = model.discountValue
                        val value = "$discountFormatted ($discountRate%) = ${
                            PriceFormatter2(discountTotal.toDouble())
                                .apply { showFraction = false }.format()
                        }"
                        itemList.add(Pair(extra, value))
                    }

                    if (feeAmount > 0) {
                        extra = activity.getString(R.string.order_fee) + ": "
                        val feeFormatted =
                            PriceFormatter2(feeAmount).apply { showFraction = false }.format()
                        val feeRate = model.feePercent
                        val feeTotal = model.feeValue
                        val value = "$feeFormatted ($feeRate%) = ${
                            PriceFormatter2(feeTotal.toDouble())
                                .apply { showFraction = false }.format()
                        }"
                        itemList.add(Pair(extra, value))
                    }

                    // Fine and extra bonus carry no rate or total, so their value is just the
                    // formatted amount.
                    if (fineAmount > 0) {
                        extra = activity.getString(R.string.fine) + ": "
                        val fineFormatted =
                            PriceFormatter2(fineAmount).apply { showFraction = false }.format()
                        itemList.add(Pair(extra, fineFormatted))
                    }

                    if (bonusAmount > 0) {
                        extra = activity.getString(R.string.order_extra_bonus) + ": "
                        val bonusFormatted =
                            PriceFormatter2(bonusAmount).apply { showFraction = false }.format()
                        itemList.add(Pair(extra, bonusFormatted))
                    }

                    // The labels are handed to the span builder with a bold StyleSpan, and the
                    // rows are joined with blank lines between them.
                    if (itemList.isNotEmpty()) {
                        itemsView?.visibility = View.VISIBLE
                        itemsLabel?.visibility = View.VISIBLE

                        itemsView?.apply {
                            val spannable = SpannableBuilder(this)
                            spannable.addSpan(
                                SpanWrapper(
                                    itemList.map { it.first }.toTypedArray(),
                                    StyleSpan(Typeface.BOLD)
                                )
                            )
                            spannable.applySpans(
                                itemList.joinToString(
                                    "\n\n",
                                    transform = { "${it.first} ${it.second}" })
                            )
                        }
                    } else {
                        itemsView?.visibility = View.GONE
                        itemsLabel?.visibility = View.GONE
                    }
                }
                (holder.dialog as MessageDialog?)?.show()
            }
        } else if (model is OperationGroup) {
            // The group screen is built once; its list, address and payment views are refilled
            // from the group on each call.
            if (groupPreview == null) groupPreview = BalanceScreen(this)

            groupPreview?.apply {
                val group = model.children

                val adapter = detailsAdapter as TransactionAdapter?
                val addressView = this.addressView as AddressView?
                val paymentAdapter = this.paymentAdapter as PaymentMethodAdapter?

                AppUtils.logScreenView(activity as BalanceActivity, "BalanceGroupOrdersPreviewDialog")

                // first() throws NoSuchElementException on an empty list, so the group's children
                // must hold at least one operation.
                val first = group.first()

                val taxiOperation = if (first is TaxiOperation) first else null
                // A zero start time, which is also used when the first child is not a
                // TaxiOperation, hides the close button.
                startTimeMillis = taxiOperation?.startTimeMillis ?: 0L
                (closeButton as View?)?.visibility = if (startTimeMillis > 0L) View.VISIBLE else View.GONE

                if (taxiOperation != null) {
                    val additional = taxiOperation.additionalServices
                    val priteNia = taxiOperation.priteNia
                    showDate(taxiOperation.scheduledDate)
                    // The main payment shows base price plus priteNia plus additional services,
                    // e.g. 300 + 50 + 20 = 370; the secondary payment view is shown only for a
                    // positive secondaryPrice.
                    val price = taxiOperation.basePrice + priteNia + additional
                    val price2 = taxiOperation.secondaryPrice
                    val paymentType = taxiOperation.paymentType
                    val secondaryPaymentType = taxiOperation.secondaryPaymentType
                    val paymentView2 = secondaryPaymentView as PaymentView?
                    val mainPaymentView = paymentView as PaymentView?
                    mainPaymentView?.visibility = View.VISIBLE
                    mainPaymentView?.set_price(price)
                    mainPaymentView?.set_payment_type(paymentType)
                    if (price2 > 0) {
                        paymentView2?.visibility = View.VISIBLE
                        paymentView2?.set_price(price2)
                        paymentView2?.set_payment_type(secondaryPaymentType)
                    } else {
                        paymentView2?.visibility = View.GONE
                    }

                    // Breakdown rows, each only when positive: minimalka, paid waiting from
                    // priteNia, then additional services.
                    val detailingItems = ArrayList<ValueItem>()
                    val minimalka = taxiOperation.minimalka
                    if (minimalka > 0) {
                        detailingItems.add(
                            ValueItem(
                                ItemType.PRICE_MINIMALKA,
                                PriceFormatter2(minimalka).apply { showFraction = false }.format()
                            )
                        )
                    }
                    if (priteNia > 0) {
                        detailingItems.add(
                            ValueItem(
                                ItemType.PAID_WAITING,
                                PriceFormatter2(priteNia).apply { showFraction = false }.format()
                            )
                        )
                    }
                    if (additional > 0) {
                        detailingItems.add(
                            ValueItem(
                                ItemType.ADDITIONAL_SERVICES,
                                PriceFormatter2(additional).apply { showFraction = false }.format()
                            )
                        )
                    }

                    paymentAdapter?.setData(detailingItems, emptySet(), true)
                    paymentAdapter?.notifyDataSetChanged()

                    addressView?.updateAddress(0, taxiOperation.address)
                } else if (first is OrderOperation) {
                    val orderOperation = first
                    showDate(orderOperation.confirmDate)
                    addressView?.updateAddress(0, orderOperation.orderAddress)
                    (paymentView as PaymentView?)?.visibility = View.GONE
                    (secondaryPaymentView as PaymentView?)?.visibility = View.GONE
                    paymentAdapter?.setData(emptyList(), emptySet(), true)
                    paymentAdapter?.notifyDataSetChanged()
                }

                // The group's list shows every child, including the first one used for the header
                // fields.
                adapter?.operations?.apply {
                    clear()
                    addAll(group)
                }
                adapter?.notifyDataSetChanged()

                (dialog as MessageDialog?)?.show()
            }
        } else {
            // Fallback dialog for any other operation, built once and reused.
            if (taxiPreview == null) {
                taxiPreview = BalanceDialogHolder(this)
            }
            val holder = taxiPreview
            if (holder != null) {
                val activity = holder.context as BalanceActivity
                // In this holder, dialog is read as a text view and is shown or hidden together
                // with amountView as the details section.
                val dialogView: View? = holder.dialog as FontableTextView?
                val amountView = holder.amountView as FontableTextView?
                AppUtils.logScreenView(activity, "TaxiBalanceItemPreviewDialog")

                val tmz = PultApp.settings?.settingsOrDefault?.localCityTmz
                    ?: TimeZone.getDefault()
                (holder.titleView as FontableTextView?)?.text =
                    DateFormatter.formatCalendar(DateFormats.getDateFormat(), model.operationDate, tmz) +
                            ", " + DateFormatter.formatCalendar(DateFormatter("HH:mm:ss"), model.operationDate, tmz)
                val subtitleView = holder.subtitleView as FontableTextView?
                if (subtitleView != null) {
                    // The subtitle shows a sign and the absolute amount: primaryId -150 gives "-"
                    // before 150 formatted, and 0 gives "+".
                    val amount = model.primaryId
                    subtitleView.text =
                        (if (amount >= 0) "+" else "-") +
                                PriceFormatter2(abs(amount)).apply { showFraction = false }.format()
                }

                val typeTextView = holder.pendingTask as FontableTextView?
                if (typeTextView != null) {
                    // For ORDER, only a TaxiOperation yields an address, prefixed with the
                    // contract label when hasLabel is set; any other class leaves the title null.
                    val title: String? = when (model.type) {
                        OperationType.ORDER -> {
                            val taxiOperation = if (model is TaxiOperation) model else null
                            taxiOperation?.let {
                                val address = it.address
                                if (it.hasLabel) activity.getString(R.string.order_contract) +
                                        ": " + address else address
                            }
                        }

                        OperationType.WRITE_OFF -> {
                            activity.getString(R.string.order_withdrawal)
                        }

                        OperationType.REFILL -> {
                            activity.getString(R.string.order_refund)
                        }

                        else -> {
                            ""
                        }
                    }
                    typeTextView.text = title
                }

                (holder.toolbar as FontableTextView?)?.text = "${
                    PriceFormatter2(model.secondaryId.toDouble())
                        .apply { showFraction = false }.format()
                } » ${
                    PriceFormatter2(model.tertiaryId.toDouble())
                        .apply { showFraction = false }.format()
                }"

                // Details for a TaxiOperation, in order: the order time, the payment line, then
                // paid waiting, overpayment from extraCharge, the charge line from waitingCharge
                // and prepayment, each of the last four only when positive.
                if (model is TaxiOperation) {
                    val detail = ArrayList<String>()
                    val val1 = model.priteNia
                    val val2 = model.prepayAmount
                    val date = model.scheduledDate
                    // A null scheduled date omits the order time line.
                    if (date != null) {
                        val label = activity.getString(R.string.order_time)
                        val format = DateFormats.getDateTimeFullFormat()
                        val dateTmz = PultApp.settings?.settingsOrDefault?.localCityTmz
                            ?: TimeZone.getDefault()
                        detail.add(
                            label + ": " + DateFormatter.formatCalendar(format, date, dateTmz)
                        )
                    }

                    var cost = activity.getString(R.string.payment) + ": "

                    // The first cost is base price plus priteNia plus additional services, the
                    // same sum as the group dialog's main payment, followed by the payment name in
                    // brackets; a positive secondaryPrice appends " + " with its own amount and
                    // name.
                    cost = cost + PriceFormatter2(
                        (model.basePrice + val1 + model.additionalServices).toDouble()
                    ).apply { showFraction = false }.format() +
                            " (${
                                AppHelpers.getPaymentName(
                                    activity,
                                    model.paymentType
                                )
                            })"

                    val val3 = model.secondaryPrice
                    if (val3 > 0) {
                        cost = cost + " + " +
                                PriceFormatter2(val3).apply { showFraction = false }.format() +
                                " (${
                                    AppHelpers.getPaymentName(
                                        activity,
                                        model.secondaryPaymentType
                                    )
                                })"
                    }

                    detail.add(cost)

                    if (val1 > 0) {
                        detail.add(
                            activity.getString(R.string.paid_waiting) + ": " +
                                    PriceFormatter2(val1).apply { showFraction = false }.format()
                        )
                    }

                    val val4 = model.extraCharge
                    if (val4 > 0) {
                        detail.add(
                            activity.getString(
                                R.string.overpayment, PriceFormatter2(val4)
                                    .apply { showFraction = false }.format()
                            )
                        )
                    }

                    val val5 = model.waitingCharge
                    if (val5 > 0) {
                        detail.add(
                            activity.getString(
                                R.string.order_charge, PriceFormatter2(val5)
                                    .apply { showFraction = false }.format()
                            )
                        )
                    }

                    if (val2 > 0) {
                        detail.add(
                            activity.getString(R.string.prepayment) + ": " +
                                    PriceFormatter2(val2).apply { showFraction = false }.format()
                        )
                    }

                    if (detail.isNotEmpty()) {
                        amountView?.visibility = View.VISIBLE
                        dialogView?.visibility = View.VISIBLE
                        amountView?.text = detail.joinToString("\n")
                    } else {
                        amountView?.visibility = View.GONE
                        dialogView?.visibility = View.GONE
                    }
                } else if (model is CommentedOperation) {
                    // For a commented operation, the comment alone fills the details section, and
                    // a null or empty comment hides it. Operations of neither class leave the
                    // section as the previous call set it.
                    val s = model.comment

                    if (s != null && !s.isEmpty()) {
                        amountView?.visibility = View.VISIBLE
                        dialogView?.visibility = View.VISIBLE
                        amountView?.text = s
                    } else {
                        amountView?.visibility = View.GONE
                        dialogView?.visibility = View.GONE
                    }
                }
                (holder.contentView as MessageDialog?)?.show()
            }
        }
    }

    /**
     * Shows the presenter's message text as a long toast.
     */
    override fun showError(error: String) {
        Toaster.showMessageLong(this, error)
    }

    override fun showAmount(error: ErrorInfo) {
        Toaster.reportError(error)
    }

    override fun hideDetailingBtn() {
        (binding.hintView as FontableTextView).visibility = View.VISIBLE
    }

    override fun allowShowDetailingBtn() {
        (binding.hintView as FontableTextView).visibility = View.GONE
    }

    override fun hideWithdrawProgress() {
        inputDialogHelper?.let {
            (it.dialog as MessageDialog?)?.setContainerVisible(false)
        }
    }

    override fun showWithdrawProgress() {
        inputDialogHelper?.let {
            (it.dialog as MessageDialog?)?.setContainerVisible(true)
        }
    }

    override fun showWithdrawExpayDialog() {
        inputDialogHelper?.let {
            try {
                (it.dialog as MessageDialog?)?.dismiss()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Builds the success dialog once with a title, message and only a close button, then reshows
     * the same instance on later calls.
     */
    override fun showWithdrawOk() {
        if (progressDialog == null) {
            val builder = DialogBuilder(MessageDialog(this), 5)
            builder.setTitleRes(R.string.balance_title)
            builder.setMessageRes(R.string.balance_expay_ok)
            builder.setSecondaryButton(R.string.button_close, null)
            progressDialog = builder.buildDialog()
        }
        progressDialog?.show()
    }

    /**
     * Builds the withdrawal amount dialog on first use: it is marked not cancelable, its Next and
     * Cancel buttons route to DialogAction indices 1 and 2, and FieldTextWatcher watches the
     * amount field. The holder's onConfirm and onCancel point back to this activity.
     */
    override fun hideWithdrawExpayDialog() {
        if (inputDialogHelper == null) {
            /**
             * Холдер диалога ввода суммы
             */
            val holder = DialogHolder()
            holder.apply {
                context = this@BalanceActivity
                onConfirm = BalanceItemAction(this@BalanceActivity, 1)
                onCancel = ActivityCallback(this@BalanceActivity, 1)

                val messageDialog = MessageDialog(this@BalanceActivity)
                val builder = DialogBuilder(messageDialog, 5)
                builder.setTitleRes(R.string.withdraw_confirm)
                builder.setPrimaryButton(R.string.button_next, DialogAction(this, 1))
                builder.setSecondaryButton(R.string.button_cancel, DialogAction(this, 2))
                builder.setContentLayout(R.layout.item_input)
                messageDialog.cancelable = false
                val built = builder.buildDialog()
                dialog = built

                inputLayout = built?.dialog?.findViewById<TextInputLayout>(R.id.inputLayout)
                val amountField = built?.dialog?.findViewById<EditText>(R.id.amountField)
                inputField = amountField

                // The currency icon from settings labels the field; an empty string is used when
                // settings or the currency are missing.
                built?.dialog?.findViewById<TextView?>(R.id.currencyText)?.setText(
                    PultApp.settings?.settingsOrDefault?.currency?.icon ?: ""
                )

                amountField?.addTextChangedListener(FieldTextWatcher(this, 0))
            }
            inputDialogHelper = holder
        }

        // Each show clears the previous amount, schedules DialogAction index 0 to run on the main
        // thread after 1000 ms, and then shows the dialog.
        inputDialogHelper?.apply {
            (inputField as EditText?)?.apply {
                setText("")
            }
            MainThread.runOnMainDelayed(1000L, DialogAction(this, 0))
            (dialog as MessageDialog?)?.show()
        }
    }
}
