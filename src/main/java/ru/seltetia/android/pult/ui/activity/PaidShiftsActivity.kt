/*
 * Shows the driver's paid shifts in a two-page tabbed pager, with bought shifts on page 0 and
 * offers on page 1, and carries out the PaidShiftsView commands sent by the Moxy presenter.
 * Progress hides the content frame, and shift lists go into the pager fragments that the adapter
 * has cached. Buy confirmation goes through a PaidShiftsFilterDialog controller, which is made at
 * the end of onCreate and reuses one dialog for every shift; view methods that need it do nothing
 * while it is null. Error, balance and description dialogs are built on first use, kept, and
 * dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView
import app.coroutines.CoroutineLauncher
import app.base.BaseMvpActivity
import app.coroutine3.MultiSuspendLambda
import app.description.PaidShiftsDescriptionDialog
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.dispatch3.UiActionDispatcher
import app.driverprofile.PaidShiftsBoughtFragment
import app.driverprofile.PaidShiftsOffersFragment
import app.common2.ErrorInfo
import insets.InsetsUtils
import app.mvp.view.PaidShiftsView
import app.nav.ActivityBinding2
import app.picker.DismissDispatcher
import app.picker.MessageDialog
import app.dialogs.PaidShiftsFilterDialog
import app.dialogs.PaidShiftsClickListener as ShiftDialogClickListener
import app.shifttext.noteText
import app.shifttext.periodText
import app.util4.FormatUtils
import app.util4.InputUtils
import app.util4.Toaster
import app.util4.PriceFormatter2
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.PaidShiftsPagerAdapter
import app.ui.picker.MessageType
import app.util.AppUtils
import work.scheduling.WindowUtils
import moxy.presenter.InjectPresenter
import melvalio.MelvaLioModel
import melvalio.ShiftType
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.PaidShiftsPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.SegmentedView
import androidx.core.view.ViewCompat

class PaidShiftsActivity : BaseMvpActivity(3), PaidShiftsView {

    /**
     * Injected by Moxy under the field name "presenter" that the binder lists; it is lateinit, so
     * reading it before injection throws.
     */
    @InjectPresenter
    lateinit var presenter: PaidShiftsPresenter

    /**
     * Owns the buy-confirmation dialog, its views, the selected-day set and the save job;
     * showMelvaLio fills them in.
     */
    private var controller: PaidShiftsFilterDialog? = null
    /**
     * Holds the negative-balance dialog from showNotEnoughMoneyDialog, built once and then reused.
     */
    private var loadingDialog: MessageDialog? = null
    /**
     * Holds the error dialog from showMessage; later calls swap its text instead of building a new
     * one.
     */
    private var messageDialog: MessageDialog? = null
    /**
     * Created on the first tap on the description menu item.
     */
    private var descriptionDialog: PaidShiftsDescriptionDialog? = null

    /**
     * Set in onCreate; every view command reads views through it.
     */
    lateinit var binding: ActivityBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is drawn behind the system bars, so the insets listener on the root must supply
        // the padding.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        binding = ActivityBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        AppUtils.logScreen(this, "PaidShiftsActivity")
        AppUtils.logScreenOpen(this)
        InsetsUtils.doOnApplyInsets(binding.root, InsetsPaddingListener(this, 15))

        setSupportActionBar(binding.toolbar)

        val actionBar2 = supportActionBar
        actionBar2?.setTitle(R.string.driver_paid_shifts_title)
        actionBar2?.setDisplayHomeAsUpEnabled(true)

        val pagerAdapter = PaidShiftsPagerAdapter(this, supportFragmentManager)
        binding.pager.adapter = pagerAdapter
        // The tabs take their titles and count from the pager adapter, so the adapter has to be
        // attached first.
        binding.tabLayout.setupWithViewPager(binding.pager)

        // Runs only on a fresh start; after recreation the pager restores its own page and the
        // extra is ignored.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("EXTRA_SHOW_SRATES_SHIFTS_BOOL", false)) {
                // Opens page 1, the offers page, and sets presenter.hasLoaded to true.
                binding.pager.currentItem = 1
                presenter.hasLoaded = true
            }
        }
        // The controller is built last, after the binding and pager exist.
        controller = PaidShiftsFilterDialog(this, UiActionDispatcher(this, 20))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_srates_shifts, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item id, including the home-up arrow, finishes the activity.
        if (item.itemId == R.id.menu_item_description) {
            if (descriptionDialog == null) {
                descriptionDialog = PaidShiftsDescriptionDialog(this)
            }
            val description = descriptionDialog
            if (description != null) {
                val dialog = description.dialog
                AppUtils.logScreen(description.activity, "PaidShiftsDescriptionDialog")
                // Any exception thrown while showing the dialog is caught and dropped.
                runCatching {
                    if (dialog != null && !dialog.isShowing) {
                        dialog.show()
                    }
                }
            }
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The shift is shown through the view state rather than by a direct call to showMelvaLio.
     */
    fun onShiftSelected(item: MelvaLioModel) {
        // The id is stored on the presenter before the command goes to the view state, so it is
        // already set when showMelvaLio runs.
        presenter.selectedShift = item.id
        presenter.viewState.showMelvaLio(item)
    }

    override fun showConfirmationDialog() {
        // Closes the buy dialog held by the controller; nothing happens if the controller has not
        // been built yet.
        controller?.dismissDialog()
    }

    override fun showMelvaLio(item: MelvaLioModel) {
        // With no controller the call returns and shows nothing.
        val shiftDialog = controller ?: return
        val dayLabels = shiftDialog.shifts
        val selectedDays = shiftDialog.selectedItems
        val activity = shiftDialog.activity
        AppUtils.logScreen(activity, "MelvaLioBuyConfirmationDialog")

        // The dialog and its views are created once and reused for later shifts
        if (shiftDialog.dialog == null) {
            val newDialog = Dialog(activity, 2132017169)
            shiftDialog.dialog = newDialog
            // A transparent window background, so only the layout's own drawing shows.
            newDialog.window?.setBackgroundDrawable(ColorDrawable(0))
            shiftDialog.dialog?.window?.attributes?.windowAnimations = 2132017495
            shiftDialog.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            shiftDialog.dialog?.setContentView(2131558671)
            shiftDialog.dialog?.setOnDismissListener(DismissDispatcher(shiftDialog, 2))
            val dialogWindow = shiftDialog.dialog?.window
            val attributes = dialogWindow?.attributes
            attributes?.gravity = Gravity.CENTER
            dialogWindow?.attributes = attributes

            shiftDialog.summaryTextView = shiftDialog.dialog?.findViewById<FontableTextView>(2131363536)
            shiftDialog.fromTextView = shiftDialog.dialog?.findViewById<FontableTextView>(2131363412)
            shiftDialog.toTextView = shiftDialog.dialog?.findViewById<FontableTextView>(2131363497)
            shiftDialog.segmentedView = shiftDialog.dialog?.findViewById<SegmentedView>(2131363019)
            shiftDialog.container = shiftDialog.dialog?.findViewById<View>(2131363284)
            shiftDialog.footerView = shiftDialog.dialog?.findViewById<TextView>(2131363558)
            shiftDialog.titleView = shiftDialog.dialog?.findViewById<TextView>(2131363371)
            shiftDialog.dialog?.findViewById<View>(2131362834)
                ?.setOnClickListener(ShiftDialogClickListener(shiftDialog, 0))
            shiftDialog.dialog?.findViewById<View>(2131362830)
                ?.setOnClickListener(ShiftDialogClickListener(shiftDialog, 1))

            // Short weekday names are the initial segments; each days-of-week shift replaces them
            // with its own selected days further down.
            shiftDialog.segmentedView?.setItems(0, InputUtils.getShortWeekdays2())

            val progressView = shiftDialog.container
            if (progressView != null) {
                // 50dp converted to pixels
                val elevation = (50 * activity.resources.displayMetrics.density + 0.5f).toInt().toFloat()
                ViewCompat.setElevation(progressView, elevation)
            }
        }

        // Stored on the controller so the TIME_RANGE check and the controller's later work read
        // this shift.
        shiftDialog.filter = item
        shiftDialog.summaryTextView?.setText(if (item.type == ShiftType.DAYS_OF_WEEK) 2131953571 else 2131951915)

        val infoView = shiftDialog.fromTextView
        if (infoView != null) {
            // Lines are built in a fixed order: company percent, franchise percent if present, the
            // notice if the setting is above zero, then the period.
            val list = ArrayList<String>()
            val title = activity.getString(2131952024)
            val percent = item.companyPercent
            val type = item.type
            list.add(title + " " + FormatUtils.formatNumber(percent) + "%")
            val extraPercent = item.franchPercent
            // NaN marks a missing franchise percent, so that line is left out.
            if (!extraPercent.isNaN()) {
                list.add(activity.getString(2131953032) + " " + FormatUtils.formatNumber(extraPercent) + "%")
            }
            if (shiftDialog.repository.getSettings().melvaLioNotice > 0) {
                list.add(activity.getString(2131953045))
            }
            // A time range shows the period text alone; other types put a label string in front of
            // it.
            if (type == ShiftType.TIME_RANGE) {
                list.add(item.periodText(activity, type))
            } else {
                list.add(activity.getString(2131953566) + " " + item.periodText(activity, type))
            }
            infoView.text = list.joinToString("\n")
        }

        val count = item.cost
        // The cost is shown by the enum's declaration order: 0 as a price, 1 as a plural quantity,
        // 2 as a bare number. Reordering the buyType constants changes which format is used.
        when (item.buyType.ordinal) {
            0 -> {
                val amountView = shiftDialog.toTextView
                if (amountView != null) {
                    val formatter = PriceFormatter2(count)
                    // The price is shown without fraction digits.
                    formatter.showFraction = false
                    amountView.text = formatter.format()
                }
            }
            1 -> {
                // The plural resource picks its form from the count and also puts the count into
                // the text.
                shiftDialog.toTextView?.text = activity.resources.getQuantityString(2131820548, count, count)
            }
            2 -> {
                shiftDialog.toTextView?.text = count.toString()
            }
            else -> throw NoWhenBranchMatchedException()
        }

        if (item.type == ShiftType.DAYS_OF_WEEK) {
            // Cleared first so days from the previously shown shift do not stay selected.
            selectedDays.clear()
            shiftDialog.segmentedView?.visibility = View.VISIBLE
            val labels = ArrayList<String>()
            val daysMask = item.daysBits
            if (daysMask != null) {
                val longValue = daysMask.toLong()
                // Bit i of the mask marks day i; selected days are stored 1-based
                for (index in dayLabels.indices) {
                    // Example: a mask of 5 (binary 101) picks labels 0 and 2 and stores days 1 and
                    // 3.
                    if (((1L shl index) and longValue) != 0L) {
                        labels.add(dayLabels[index])
                        selectedDays.add(index + 1)
                    }
                }
            }
            // The visible segments list only the shift's selected days.
            shiftDialog.segmentedView?.setItems(-1, labels)
        } else {
            shiftDialog.segmentedView?.visibility = View.GONE
        }

        // Built after the filter and the selected days are updated, so the summary matches this
        // shift.
        shiftDialog.titleView?.text = shiftDialog.buildSummary()

        if (shiftDialog.filter?.type == ShiftType.TIME_RANGE) {
            val job = shiftDialog.saveJob
            // A new coroutine starts in the controller's scope only when no earlier save job is
            // still active, so repeated shows do not run two at once.
            if (job == null || !job.isActive) {
                shiftDialog.saveJob = CoroutineLauncher.launch(
                    shiftDialog.scope,
                    null,
                    null,
                    MultiSuspendLambda(shiftDialog),
                    3
                )
            }
        }

        val note = item.noteText(activity)
        // The footer is shown only when the shift has a note.
        if (note.isNotEmpty()) {
            shiftDialog.footerView?.visibility = View.VISIBLE
            shiftDialog.footerView?.text = note
        } else {
            shiftDialog.footerView?.visibility = View.GONE
        }

        // The same dialog instance is shown again for each shift.
        shiftDialog.dialog?.show()
    }

    /**
     * Progress is shown by hiding the content frame, and hideProgress shows it again. The frame
     * stays laid out meanwhile, so the pager has made its pages when the lists arrive.
     */
    override fun showProgress() {
        binding.contentFrame.visibility = View.INVISIBLE
    }

    override fun hideProgress() {
        binding.contentFrame.visibility = View.VISIBLE
    }

    override fun showBuyProgress() {
        // Shows the overlay container inside the buy dialog; nothing happens if the controller or
        // that view does not exist yet.
        controller?.container?.visibility = View.VISIBLE
    }

    override fun hideBuyProgress() {
        controller?.container?.visibility = View.GONE
    }

    override fun showBalance(error: ErrorInfo) {
        // Shows the error details through Toaster; no balance is read here.
        Toaster.showErrorDetails(this, error)
    }

    override fun showNotEnoughMoneyDialog() {
        // Built once; later calls show the same title and message again.
        if (loadingDialog == null) {
            val builder = DialogBuilder(MessageDialog(this), 5)
            builder.title(R.string.forms_negative_balance_title)
            builder.message(R.string.forms_negative_balance_message)
            builder.setPrimaryButton(R.string.all_ok, null)
            loadingDialog = builder.buildDialog()
        }
        loadingDialog?.showDialog()
    }

    override fun showMessage(text: String) {
        if (messageDialog == null) {
            val builder = DialogBuilder(MessageDialog(this), 5)
            builder.title(R.string.core_error)
            builder.messageText(text)
            builder.setPrimaryButton(R.string.all_ok, null)
            messageDialog = builder.buildDialog()
        } else {
            // A later error's text replaces the earlier one in the kept dialog.
            messageDialog?.updateMessage(text)
        }
        messageDialog?.showDialog()
    }

    public override fun onDestroy() {
        // Dialogs that are still showing are dismissed so their windows do not outlive the
        // activity.
        super.onDestroy()
        controller?.dismissDialog()
        loadingDialog?.dismiss()
        messageDialog?.dismiss()
        descriptionDialog?.dismissDialog()
    }

    override fun goToBoughtPage() {
        // Page 0 holds the bought shifts.
        binding.pager.currentItem = 0
    }

    override fun showShiftLists(bought: List<MelvaLioModel>, allowed: List<MelvaLioModel>) {
        // Fragments are looked up by page index in the adapter's cache; a page whose fragment is
        // not cached gets nothing from this call.
        val pagerAdapter = binding.pager.adapter as? PaidShiftsPagerAdapter
        (pagerAdapter?.fragmentCache?.get(0) as? PaidShiftsBoughtFragment)?.let {
            it.adapter?.submitItems(bought)
            // The whole list is rebound after the items are replaced.
            it.adapter?.notifyDataSetChanged()

            if (bought.isEmpty()) {
                // An empty list shows the empty state instead of a blank page.
                it.messageBox?.showState(MessageType.EMPTY)
            } else {
                it.messageBox?.hide()
            }
        }

        (binding.pager.adapter as? PaidShiftsPagerAdapter)?.fragmentCache?.get(1)?.let {
            (it as? PaidShiftsOffersFragment)?.let {
                // The offers fragment's loading flag is set from whether the bought list is
                // non-empty.
                it.loading = bought.isNotEmpty()
                it.adapter?.submitItems(allowed)
                it.adapter?.notifyDataSetChanged()

                // The offers page follows the same empty-state rule as the bought page.
                if (allowed.isEmpty()) {
                    it.messageBox?.showState(MessageType.EMPTY)
                } else {
                    it.messageBox?.hide()
                }
            }
        }
    }
}
