/*
 * Shows a list of partner shops, filled and toggled by PartnersShopsPresenter through the view
 * callbacks overridden below. onCreate inflates the layout and checks each required view in turn.
 * It then sets up the toolbar, a RecyclerView backed by RecordAdapter with dividers, and the
 * message box callback. showLists pairs each LocationInfo with a matching QrCode and rebuilds the
 * filter chips, while the other callbacks toggle the list, the chip strip, the progress view and
 * the message box. Three dialogs (info, shop code, payment amount) are created on first use,
 * reused afterwards and dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import app.balance.FieldTextWatcher
import app.base.BaseMvpActivity
import app.codes.ActivityNewMotivationBinding
import app.coroutine3.MultiSuspendLambda
import app.coroutines3.SelectableItem
import app.databinding.ActivityShopBinding
import app.di3.DeviceUtils
import app.dialogs.PartnerPaymentHelper
import app.dialogs.PaymentAmountCheck
import app.util4.PriceFormatter2 as PriceFormatter
import app.util4.Toaster
import insets.InsetsHelper
import app.coroutines.CoroutineLauncher
import coroutines.ScopeFactory
import app.model5.LocationInfo
import app.model5.QrCode
import app.mvp.view.EnterViewExtra
import app.order.adapter.ProductOption
import app.order.adapter.RecordAdapter
import app.picker.MessageDialog
import app.dialogs.MessageDialogBuilder as MessageBuilder
import colors.ColorResolver
import app.dispatch.DispatcherHolder
import app.decoration.DividerDecoration as ColorDividerDecoration
import app.ui.callbacks.ActionRunnable
import app.ui.callbacks.PartnersShopsActionListener
import app.ui.callbacks.PartnersShopsCallback
import app.ui.callbacks.PartnersShopsClickHandler
import app.ui.picker.MessageType
import app.util.AppUtils
import app.view.commands.MultiCheckedChangeListener
import work.scheduling.WindowUtils
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView

class PartnersShopsActivity : BaseMvpActivity(3), EnterViewExtra {
    @InjectPresenter
    lateinit var presenter: PartnersShopsPresenter
    /**
     * Assigned only after every required view has been found in onCreate; reading it earlier
     * throws because it is lateinit.
     */
    lateinit var binding: ActivityShopBinding

    /**
     * Created in onCreate; showLists reaches it through safe calls, so it does nothing while this
     * is still null.
     */
    var adapter: RecordAdapter? = null

    /**
     * Created on the first showItemAt and reused for every later item; its inner dialog is built
     * once and kept.
     */
    private var productDialog: PartnerPaymentHelper? = null
    /**
     * Holds the shop-code dialog, its cached views and the coroutine scope that the QR load runs
     * on; created on the first showDetails.
     */
    private var codeDialog: ActivityNewMotivationBinding? = null
    /**
     * Built on the first tap of the info menu item and shown again on later taps.
     */
    private var infoDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns off system-window fitting so the layout extends under the system bars; the insets
        // callback applied after setContentView keeps content clear of them.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        // Inflated with no parent. The root is later cast to ConstraintLayout, so the layout's
        // root must be that type.
        val inflated = layoutInflater.inflate(R.layout.activity_shop, null, false)

        // Manual view binding: remember which required view was not found
        var missingId = R.id.chip_group
        // Each lookup overwrites missingId before its check, so when a view is absent the id left
        // behind is that view's. Example: if every view up to recycler_view exists but toolbar
        // does not, missingId ends as R.id.toolbar and the exception names it.
        val chipGroup = com.bumptech.glide.d_2.x(inflated, R.id.chip_group) as ChipGroup?
        if (chipGroup != null) {
            missingId = R.id.chip_scroll
            val scrollView = com.bumptech.glide.d_2.x(inflated, R.id.chip_scroll) as HorizontalScrollView?
            if (scrollView != null) {
                missingId = R.id.message_box
                val messageBox = com.bumptech.glide.d_2.x(inflated, R.id.message_box) as MMessageBox?
                if (messageBox != null) {
                    val root = inflated as ConstraintLayout
                    missingId = R.id.progress_view
                    val progressView = com.bumptech.glide.d_2.x(inflated, R.id.progress_view) as CircularProgressView?
                    if (progressView != null) {
                        missingId = R.id.recycler_view
                        val recyclerView = com.bumptech.glide.d_2.x(inflated, R.id.recycler_view) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = R.id.toolbar
                            val toolbar = com.bumptech.glide.d_2.x(inflated, R.id.toolbar) as MaterialToolbar?
                            if (toolbar != null) {
                                missingId = R.id.app_bar
                                // app_bar must exist, but it is not passed into the binding.
                                if (com.bumptech.glide.d_2.x(inflated, R.id.app_bar) as AppBarLayout? != null) {
                                    binding = ActivityShopBinding(root, chipGroup, scrollView, messageBox, progressView, recyclerView, toolbar)
                                    // setContentView runs only once the binding is complete, so
                                    // the code below never sees a partly bound screen.
                                    setContentView(root)

                                    AppUtils.logActivityScreen(this, "PartnersShopsActivity")
                                    AppUtils.logScreenOpen(this)

                                    InsetsHelper.applyInsets(binding.root as ConstraintLayout, PartnersShopsCallback(this, 0))

                                    setSupportActionBar(binding.toolbar as MaterialToolbar)
                                    supportActionBar?.setTitle(R.string.messages_menu)
                                    supportActionBar?.setDisplayHomeAsUpEnabled(true)

                                    adapter = RecordAdapter(this, PartnersShopsClickHandler(this, 0), PartnersShopsClickHandler(this, 1))

                                    (binding.recyclerView as RecyclerView).layoutManager = androidx.recyclerview.widget.LinearLayoutManager((binding.recyclerView as RecyclerView).context)
                                    (binding.recyclerView as RecyclerView).adapter = adapter
                                    (binding.recyclerView as RecyclerView).addItemDecoration(ColorDividerDecoration(1, ColorResolver.getColor(this, R.color.color_divider)))

                                    (binding.loaderView as MMessageBox).dismissCallback = PartnersShopsActionListener(this, 0)
                                    // This return is the only exit from the success path; any
                                    // failed check falls through to the throw below.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the stored id into its full resource name for the message, for example one ending
        // in id/toolbar.
        val resourceName = inflated.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu._activity_product, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than menu_info, including the toolbar's up arrow, finishes the activity.
        if (item.itemId == R.id.menu_info) {
            if (infoDialog == null) {
                infoDialog = MessageBuilder(MessageDialog(this), 5).apply {
                    setTitleRes(R.string.messages_empty_warning)
                    setMessageRes(R.string.messages_notification_up_offs)
                    setSecondaryButton(R.string.act_done, null)
                }.buildDialog()
            }

            infoDialog?.show()

        } else {
            finish()
        }
        // The result from super is returned even when the item was already handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each dialog that was created is dismissed so that no dialog window outlives the
        // activity; dialogs never opened are null and skipped.
        productDialog?.dialog?.dismiss()
        (codeDialog?.dialog as MessageDialog?)?.dismiss()
        infoDialog?.dismiss()
    }

    override fun showLoader() {
        (binding.loaderView as MMessageBox).showState(MessageType.CONNECTION_ERROR)
    }

    /**
     * Builds the code dialog and its views once. Every call then rewrites the shop name and code
     * text, and either starts loading the QR image or clears it.
     */
    override fun showDetails(shopName: String, code: QrCode) {
        if (codeDialog == null) {
            val created = ActivityNewMotivationBinding()
            created.context = this
            // The QR load is launched on this scope, so the scope lives as long as codeDialog
            // does.
            created.scope = ScopeFactory.create()
            codeDialog = created
        }
        val dialog = codeDialog
        if (dialog != null) {
            if (dialog.dialog == null) {
                // context was set to this activity when the holder was created, so this cast
                // holds.
                val activity = dialog.context as PartnersShopsActivity
                val built = MessageBuilder(MessageDialog(activity), 5).apply {
                    setTitleRes(R.string.shop_code_details)
                    setContentLayout(R.layout.view_detail_code)
                    setPrimaryButton(R.string.act_done, null)
                }.buildDialog()
                dialog.dialog = built
                // The views are looked up once, right after building, and cached on the holder, so
                // later calls only set their contents.
                dialog.idTitle = built?.dialog?.findViewById<TextView>(R.id.tv_title)
                dialog.quickView = (dialog.dialog as MessageDialog?)?.dialog?.findViewById<ImageView>(R.id.iv_qr)
                dialog.idCard = (dialog.dialog as MessageDialog?)?.dialog?.findViewById<TextView>(R.id.tv_code)
            }

            (dialog.idTitle as TextView?)?.text = shopName
            (dialog.idCard as TextView?)?.text = code.code

            // The QR image is loaded only when a URL is present. With an empty URL, the image view
            // is cleared.
            if (code.qr_url.isNotEmpty()) {
                // Runs on the dialog's own scope and receives the holder and the code; show()
                // below is called without waiting for it.
                CoroutineLauncher.launch(dialog.scope as DispatcherHolder, null, null, MultiSuspendLambda(dialog, code, null, 7), 3)
            } else {
                (dialog.quickView as ImageView?)?.setImageDrawable(null)
            }

            (dialog.dialog as MessageDialog?)?.show()
        }
    }

    override fun hideLoader() {
        (binding.loaderView as MMessageBox).hide()
    }

    override fun showEmpty() {
        productDialog?.dialog?.setLoading(false)
    }

    override fun showRetry() {
        productDialog?.dialog?.setLoading(true)
    }

    override fun hideRetry() {
        (binding.loaderView as MMessageBox).showState(MessageType.EMPTY)
    }

    override fun showHint() {
        productDialog?.dialog?.dismiss()
    }

    override fun showCancel() {
        (binding.actionButton as CircularProgressView).visibility = View.GONE
    }

    override fun hideCancel() {
        (binding.actionButton as CircularProgressView).visibility = View.VISIBLE
    }

    override fun showMessage(error: String) {
        Toaster.showError(this, error)
    }

    /**
     * Shows the payment-amount dialog for item and stores i as reserved alongside it.
     */
    override fun showItemAt(item: LocationInfo, i: Int) {
        if (productDialog == null) {
            productDialog = PartnerPaymentHelper(
                    this,
                    PartnersShopsCallback(this, 1),
                    PartnersShopsActionListener(this, 1)
            )
        }
        val dialog = productDialog

        if (dialog != null) {
            if (dialog.dialog == null) {
                val messageDialog = MessageDialog(dialog.activity)
                val builder = MessageBuilder(messageDialog, 5).apply {
                    setTitleRes(R.string.commissions_amount_title)
                    setContentLayout(R.layout.view_buy_commission)
                    setSecondaryButton(R.string.act_cancel, PaymentAmountCheck(dialog, 1))
                    setPrimaryButton(R.string.act_ok, PaymentAmountCheck(dialog, 0))
                }
                messageDialog.autoDismiss = false
                messageDialog.focusable = false
                val built = builder.buildDialog()
                dialog.dialog = built
                dialog.balanceView = built?.dialog?.findViewById<TextView>(R.id.tv_balance)
                dialog.commissionView = dialog.dialog?.dialog?.findViewById<TextView>(R.id.tv_title)
                dialog.amountLayout = dialog.dialog?.dialog?.findViewById<TextInputLayout>(R.id.til_amount)
                dialog.amountInput = dialog.dialog?.dialog?.findViewById<EditText>(R.id.et_amount)
                val currencyView = dialog.dialog?.dialog?.findViewById<TextView>(R.id.tv_currency)
                // The currency view is kept as emptyView. Its text falls back to an empty string
                // when the device utils instance, the settings or the currency is missing.
                dialog.emptyView = currencyView
                if (currencyView != null) {
                    currencyView.text = DeviceUtils.instance?.getSettingsOrDefault()?.currency?.icon ?: ""
                }
                // The watcher is added only when the views are first built, so repeated showItemAt
                // calls do not stack listeners.
                dialog.amountInput?.addTextChangedListener(FieldTextWatcher(dialog, 5))
            }

            // These fields are refreshed on every call, so the dialog reflects the latest item
            // even though its views were built earlier.
            dialog.balance = item
            dialog.reserved = i

            // The balance is read again each time the dialog opens, so it is not stale from an
            // earlier opening.
            dialog.balanceView?.text = PriceFormatter(dialog.driverBalanceHelper.getBalance()).format()
            dialog.commissionView?.text = item.name
            // Clears any amount left from an earlier opening; the watcher added above also
            // receives this change.
            dialog.amountInput?.setText("")
            // Handler() binds to the calling thread's looper. The runnable runs 500 ms later,
            // after show() below has already been called.
            Handler().postDelayed(ActionRunnable(target = dialog, kind = 25), 500L)

            dialog.dialog?.show()
        }
    }

    /**
     * Rebuilds the adapter items and the filter chips from scratch on every call.
     */
    override fun showLists(products: List<LocationInfo>, codes: List<QrCode>, groups: List<SelectableItem>) {
        adapter?.let {
            // The cast requires the adapter's items to be an ArrayList; the list is cleared and
            // refilled in place.
            with(it.items as ArrayList<ProductOption>) {
                clear()
                for (b in products) {
                    // Inside this lambda, it is the QrCode. The first code whose status equals the
                    // product's first is used, or null if none matches. Example: with codes of
                    // status A, B, A and a product whose first is A, the product is paired with
                    // the first A.
                    val code = codes.firstOrNull { it.status == b.first }

                    add(ProductOption(b, code))
                }
            }
        }
        // A full refresh is needed because the whole list was replaced.
        adapter?.notifyDataSetChanged()

        (binding.chipGroup as ChipGroup).removeAllViews()

        // Chips are built only for two or more groups; with zero or one group, the chip group
        // stays empty after the removal above.
        if (groups.size > 1) {
            for (m in groups) {
                val id = m.id
                val select = m.selected

                val chip = CheckBox(this).also {
                    // The group id is kept in the tag; besides the text and checked state, it is
                    // the only per-group value stored on the view.
                    it.tag = id
                    // Removing the button drawable leaves only the text over the bg_filter
                    // background, so the checkbox looks like a chip.
                    it.buttonDrawable = null
                    it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    it.setBackgroundResource(R.drawable.bg_filter)
                    // The checked state is set before the listener is attached, so the initial
                    // selection does not fire it.
                    it.isChecked = select
                    it.setOnCheckedChangeListener(MultiCheckedChangeListener(this, 2))

                    it.text = m.name
                }

                (binding.chipGroup as ChipGroup).addView(chip)
            }
        }
    }

    /**
     * The list and the chip strip are shown together, and showClose hides both with GONE so that
     * they take no space.
     */
    override fun showOpen() {
        (binding.recyclerView as RecyclerView).visibility = View.VISIBLE

        (binding.scrollView as HorizontalScrollView).visibility = View.VISIBLE
    }

    override fun showClose() {
        (binding.recyclerView as RecyclerView).visibility = View.GONE

        (binding.scrollView as HorizontalScrollView).visibility = View.GONE
    }

    companion object {

        const val DEFAULT_STATE = 0
    }
}
