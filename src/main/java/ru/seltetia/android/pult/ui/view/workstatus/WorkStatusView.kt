/*
 * A FrameLayout that inflates the work-status card, collects its child views into a binding, takes
 * its collaborators from the app component and draws the driver status that a shared presenter
 * pushes to it. Taps on the card, the arrows, the second-action area and the switch go through
 * indexed listener objects back into this view. showWorkStatusDialogs picks a dialog from
 * WorkStatusManager.status. Dialogs are built on first use and kept in fields, and detaching
 * dismisses them. The presenter keeps a list of attached views: the first attach starts its
 * observation and the last detach cancels its jobs.
 */
package ru.seltetia.android.pult.ui.view.workstatus

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.style.StyleSpan
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.dialogs.MessageDialogBuilder
import app.balance.BalanceDialogHolder
import app.balance.PoolILSOrdersBinding
import pickerbuilder.PickerDialogBuilder as DialogBuilder
import app.callbacks.DeferredAction as PickerSelectionListener
import colors.ColorResolver
import app.common2.OrderAction
import app.coroutine.PultSettings
import app.coroutine3.MultiSuspendLambda
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import app.di3.DeviceUtils
import app.form.DialogTexts
import app.dispatch4.TaskRunnable
import app.driver.settings.ExperienceStatus
import app.driver.settings.InspectionStatus
import app.ui.dispatch.ActionDispatcher as SwitchToggleListener
import app.locale.LocaleUtils
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.order.OrderStatusHelper
import app.orders4.WorkRepository
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.settings.AppSettings as Preferences
import app.settings2.DriverState
import app.settings2.SyncWorker
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.util4.AppHelpers
import app.util4.DisplaySettings
import app.util4.ErrorMessageMapper
import app.util4.Toaster
import app.workstatus.DevLongClickListener
import app.workstatus.IconSecondAction
import app.workstatus.SecondAction
import app.workstatus.TextSecondAction
import app.workstatus.WorkStatusClickListener
import app.workstatus.WorkStatusDialogListener
import app.workstatus.WorkStatusPresenter
import app.workstatus.WorkStatusRenderer
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.NonSwipableSwitch
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView

    class WorkStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0), WorkStatusRenderer {

    /**
     * Assigned once, at the end of the view lookups in init. Every render method reads its views
     * through this binding, so no listener may fire before init finishes.
     */
    val views: PoolILSOrdersBinding
    /**
     * These lateinit fields are filled only inside the app-component block in init. Reading one
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var workStatusPresenter: WorkStatusPresenter
    lateinit var breakHelper: SyncWorker
    lateinit var workStatusHelper: OrderStatusHelper
    lateinit var workRepository: WorkRepository
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var pultSettings: PultSettings

    /**
     * Each dialog field holds one instance built on first use, so repeated taps reopen the same
     * dialog instead of stacking new ones. onDetachedFromWindow dismisses the ones it names.
     */
    var statusDialog: MessageDialog? = null
    var breakDialog: MessageDialog? = null
    private var inspectionDialog: MessageDialog? = null
    private var extraDialog: MessageDialog? = null
    var workStatusPopup: PickerDialogController? = null

    /** The department phones picker; its positive button calls the chosen number. */
    var phonesDialog: PickerDialogController? = null
    var otherDialog: MessageDialog? = null
    private var otherPopup: PickerDialogController? = null
    private var notOnLineDialog: BalanceDialogHolder? = null
    private var pendingStatusDialog: MessageDialog? = null
    private var pendingDialog: MessageDialog? = null
    private var secondaryDialog: MessageDialog? = null
    private var tertiaryDialog: MessageDialog? = null
    private var infoDialog: MessageDialog? = null
    private var disabledDialog: MessageDialog? = null
    var goHomeDialog: MessageDialog? = null
    var locationPermissionDialog: MessageDialog? = null
    private var dismissed: Boolean = false
    private var job: Job? = null
    /**
     * While this job is active, showWorkStatusDialogs does not open the break dialog.
     */
    var breakJob: Job? = null
    /**
     * Guards launchDialog so that only one launch runs at a time. It is cancelled on detach.
     */
    private var pendingJob: Job? = null
    private var secondJob: Job? = null
    /**
     * The coroutine scope that launchDialog launches into.
     */
    val scope = ScopeFactory.create()

    val greyColor = Color.parseColor("#757575")
    /**
     * accentColor tints the icon-only second action and highlightColor tints the text second
     * action, both in setSecondAction.
     */
    val accentColor = ColorResolver.getColor(context, R.color.colorAccent)
    private val highlightColor = ColorResolver.getColor(context, R.color.colorHighlight)
    /**
     * Main-looper handler, so set_status can be called from any thread and still reach the views
     * on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    init {
        // The layout is inflated with attachToRoot false and then added by hand, so the returned
        // root is the inflated view rather than this FrameLayout. requireChild searches from that
        // root.
        val view = LayoutInflater.from(context).inflate(R.layout.pool_ils_orders, this, false)
        addView(view)

        // This result and the card's are discarded. The calls still throw at construction if the
        // layout lacks these ids, and the card is fetched again by findViewById below.
        requireChild<FrameLayout>(view, R.id.action_container)
        val leftIcon = requireChild<ImageView>(view, R.id.workStatusArrowLeft)
        val rightIcon = requireChild<ImageView>(view, R.id.workStatusArrowRight)
        requireChild<CardView>(view, R.id.workStatusCard)
        val progressView = requireChild<CircularProgressView>(view, R.id.workStatusCircularProgress)
        val contentLayout = requireChild<LinearLayout>(view, R.id.workStatusContent)
        val statusText = requireChild<FontableTextView>(view, R.id.workStatusExperienceText)
        val statusIcon = requireChild<ImageView>(view, R.id.workStatusIcon)
        val titleText = requireChild<FontableTextView>(view, R.id.workStatusHint)
        val switchView = requireChild<NonSwipableSwitch>(view, R.id.workStatusOnlineSwitch)
        val secondIcon = requireChild<ImageView>(view, R.id.workStatusSecondActionIcon)
        val secondParent = requireChild<CardView>(view, R.id.workStatusSecondActionParent)
        val secondText = requireChild<FontableTextView>(view, R.id.workStatusSecondActionText)

        val binding = PoolILSOrdersBinding()
        binding.leftIcon = leftIcon
        binding.rightIcon = rightIcon
        binding.progressView = progressView
        binding.contentLayout = contentLayout
        binding.statusText = statusText
        binding.statusIcon = statusIcon
        binding.titleText = titleText
        binding.switchView = switchView
        binding.secondIcon = secondIcon
        binding.secondParent = secondParent
        binding.secondText = secondText
        views = binding

        // The casts on the provider results throw ClassCastException if a provider returns another
        // type, so construction fails at once rather than later.
        AppComponentHolder.getAppComponent().run {
            workStatusPresenter = listProvider.get()
            breakHelper = pollingProvider.get() as SyncWorker
            workStatusHelper = orderStatusHelperProvider.get()
            workRepository = analyticsProvider.get() as WorkRepository
            apiErrorUtils = createRouteClient()
            pultSettings = cryptoProvider.get() as PultSettings
        }

        // Layout previews skip listeners, singletons and preferences, and show only the inflated
        // layout.
        if (!isInEditMode) {
            val statusCard = findViewById<View>(R.id.workStatusCard)
            // The integer chooses which handler the shared listener class runs. The same class
            // serves the second-action area with 1 and the arrows with 2 and 3.
            statusCard.setOnClickListener(WorkStatusClickListener(this, 0))
            statusCard.setOnLongClickListener(DevLongClickListener())

            // Pulls the experience text up by 2dp, more when the font scale is enlarged
            val dips = 2
            val dipsThickness = (dips * context.resources.displayMetrics.density + 0.5f).toInt()
            val scale = DisplaySettings.getTextScale().scale
            // Worked example: at density 2.0 the thickness is (2*2.0+0.5) = 4.5, which truncates
            // to 4. At font scale 1.0 the margin is 4. At scale 1.3 it is 4 + 5.2 = 9.2, giving
            // topMargin -9.
            val topMargin = dipsThickness + if (scale > 1.0f) (scale * dipsThickness) else 0f

            // The margin only applies when the params are LinearLayout params. Otherwise the text
            // keeps its layout margin.
            statusText.layoutParams?.let {
                (it as? LinearLayout.LayoutParams)?.topMargin = -topMargin.toInt()
            }

            secondParent.setOnClickListener(WorkStatusClickListener(this, 1))
            switchView.switchListener = SwitchToggleListener(this, 3)

            leftIcon.setOnClickListener(WorkStatusClickListener(this, 2))
            rightIcon.setOnClickListener(WorkStatusClickListener(this, 3))

            // First render of the experience line, without a transition.
            updateSubtitle(false)
            WorkStatusManager.status
            // Passing true routes through setCheckedImmediately rather than the isChecked setter.
            updateSwitchChecked(true)

            val lineTypes = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
            // An unknown or missing APP_TYPE resolves to AppType.UNKNOWN, and that type's
            // vehicleType then decides which thumb icon is used.
            val appType = AppType.resolver.findOrDefault(AppType.UNKNOWN, Preferences.getString("APP_TYPE", "UNKNOWN"))
            switchView.setThumbIconResource(if (appType.vehicleType in lineTypes) R.drawable.ic_line else R.drawable.ic_switch)
        }
    }

    /**
     * Returns the child cast to T. A null lookup throws NullPointerException naming the resource,
     * so a layout missing an id fails during construction. The cast is unchecked, so a wrong view
     * type shows up as ClassCastException at the call site.
     */
    private fun <T : View> requireChild(root: View, id: Int): T {
        val child: View? = d_2.x(root, id)
        @Suppress("UNCHECKED_CAST")
        return child as T? ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    fun showWorkStatusDialogs() {
        // During an experience report with a status below 1 (0 or -1), no dialog opens. Otherwise
        // the branches are checked in order: not on line, break, failed inspection, then the
        // action picker.
        if (ExperienceStatus.started && ExperienceStatus.status < 1) return

        when {
            WorkStatusManager.status == DriverStatus.CAR_IS_NOT_ON_THE_LINE -> {
                // The holder is created once with argument 9 and reused on later taps.
                notOnLineDialog = notOnLineDialog ?: BalanceDialogHolder(context, 9)
                notOnLineDialog?.showDialog()
            }
            WorkStatusManager.status == DriverStatus.BREAK -> {
                // Copying the job to a local keeps the null check and the isActive check on the
                // same instance.
                val currentBreakJob = breakJob
                if (currentBreakJob == null || !currentBreakJob.isActive) {
                    if (breakDialog == null) {
                        val dialog = MessageDialog(context)
                        val builder = MessageDialogBuilder(dialog, 5)
                        // Turned off so that a button press leaves closing the dialog to the
                        // WorkStatusDialogListener handlers.
                        dialog.autoDismiss = false
                        // setTexts fills the title and message on the builder. Its result is
                        // passed as the secondary button's label, and listener 0 ends the break.
                        builder.setSecondaryButton(DialogTexts.setTexts(R.string.dialog_break_title, builder, R.string.dialog_break_message, R.string.dialog_break_end), WorkStatusDialogListener(this, 0))
                        builder.setPrimaryButton(R.string.cancel, WorkStatusDialogListener(this, 1))
                        breakDialog = builder.buildDialog()
                    }
                    breakDialog?.show()
                }
            }
            WorkStatusManager.status == DriverStatus.AUTO_INSPECTION_NOT_PASSED -> {
                // The vehicle type is checked only when the dialog is first built. If APP_TYPE
                // changes later, the cached variant stays.
                if (inspectionDialog == null) {
                    val gruzTypes = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ)
                    val appType = AppType.resolver.findOrDefault(AppType.UNKNOWN, Preferences.getString("APP_TYPE", "UNKNOWN"))
                    if (appType.vehicleType in gruzTypes) {
                        val builder = MessageDialogBuilder(MessageDialog(context), 5)
                        builder.setTitleRes(R.string.attention)
                        builder.setMessage(context.getString(R.string.gruz_need_technical_inspection))
                        builder.setSecondaryButton(R.string.ok, null)
                        inspectionDialog = builder.buildDialog()
                    } else {
                        val builder = MessageDialogBuilder(MessageDialog(context), 5)
                        builder.setTitleRes(R.string.attention)
                        builder.setMessage(context.getString(R.string.dialog_status_auto_inspection_not_passed))
                        builder.setSecondaryButton(R.string.close, WorkStatusDialogListener(this, 2))
                        builder.setPrimaryButton(R.string.cancel, null)
                        inspectionDialog = builder.buildDialog()
                    }
                }
                inspectionDialog?.show()
            }
            else -> {
                // Unlike the other dialogs, the picker is rebuilt on every call, so its items
                // always match the actions available now.
                val passedList = workStatusHelper.getAvailableActions(false)
                if (passedList.isNotEmpty()) {
                    val pickerBuilder = DialogBuilder(PickerDialogController(context), 8)
                    pickerBuilder.setTitleRes(R.string.dialog_status_passed_popup_hint)
                    pickerBuilder.setItems(passedList.map { context.getString(it.labelRes).uppercase() })
                    val messageBuilder = pickerBuilder.picker.builder
                    messageBuilder.dialog.autoDismiss = false
                    messageBuilder.setPrimaryButton(R.string.cancel, WorkStatusDialogListener(this, 3))
                    // The selection listener gets passedList itself. The item labels are mapped in
                    // the same order, so a chosen index points back to the matching OrderAction.
                    pickerBuilder.setPositiveButton(R.string.dialog_status_change, PickerSelectionListener(11, this, passedList))
                    workStatusPopup = pickerBuilder.build()
                    // An asterisked footnote explains why closing the order is missing. An empty
                    // footnote clears text left from an earlier build.
                    if (shouldCloseOrder(passedList)) {
                        workStatusPopup?.let { popup ->
                            val text = "* " + context.getString(OrderStatusHelper.getModeTitleRes())
                            popup.dialog?.setFootnote(text)
                        }
                    } else {
                        workStatusPopup?.dialog?.setFootnote("")
                    }
                    workStatusPopup?.show()
                } else {
                    // With no actions and no blocked close, control moves to the status message
                    // dialog instead.
                    if (!shouldCloseOrder(passedList)) {
                        showDisabledOrStatusDialog()
                        return
                    }
                    if (infoDialog == null) {
                        val builder = MessageDialogBuilder(MessageDialog(context), 5)
                        builder.setTitleRes(R.string.attention)
                        builder.setMessageRes(OrderStatusHelper.getModeTitleRes())
                        infoDialog = builder.buildDialog()
                    }
                    infoDialog?.show()
                }
            }
        }
    }

    /**
     * If a launch is still running, further calls are ignored. The job is cancelled in
     * onDetachedFromWindow.
     */
    fun launchDialog(dialog: MessageDialog) {
        if (pendingJob?.isActive == true) return
        pendingJob = CoroutineLauncher.launch(scope, null, null, MultiSuspendLambda(dialog, this, null, 5), 3)
    }

    fun showDisabledOrStatusDialog() {
        // Uses the same experience guard as showWorkStatusDialogs. The checks that follow are
        // exclusive and run in order: franchise-disabled dialog, pending-inspection screen, then a
        // plain status message.
        if (ExperienceStatus.started && ExperienceStatus.status < 1) return

        if (WorkStatusManager.status == DriverStatus.DISABLE_NO_FRANCH) {
            if (disabledDialog == null) {
                val builder = MessageDialogBuilder(MessageDialog(context), 5)
                builder.setSecondaryButton(DialogTexts.setTexts(R.string.dialog_disabled_title, builder, R.string.dialog_disabled_message, R.string.dialog_status_change), WorkStatusDialogListener(this, 4))
                builder.setPrimaryButton(R.string.close, WorkStatusDialogListener(this, 5))
                disabledDialog = builder.buildDialog()
            }
            disabledDialog?.show()
            return
        }

        // The two license statuses are excluded so they still reach their own dialog below, even
        // while an inspection is pending.
        if (InspectionStatus.isInspectionPending() && !DeviceUtils.containsEnum(WorkStatusManager.status, DriverStatus.LICENSE_CHECK, DriverStatus.LICENSE_NOT_FOUND)) {
            context.startActivity(Intent(context, TordeRelActivity::class.java))
            return
        }

        val currentStatus = WorkStatusManager.status
        val descriptions = WorkStatusManager.customStatusDescriptions
        // The map is read under its own monitor. A missing entry falls back to the resource id
        // looked up for the status, and with neither there is nothing to show and the method
        // returns.
        var message: String? = synchronized(descriptions) { descriptions[currentStatus] }
        if (message == null && c_2.getTitleResId(WorkStatusManager.status) != null) {
            message = context.getString(c_2.getTitleResId(WorkStatusManager.status)!!)
        }

        if (message == null) return
        // The previous status dialog is closed before the field is replaced, so the field only
        // ever refers to the dialog on screen.
        statusDialog?.dismiss()

        val dialog = MessageDialog(context)
        val builder = MessageDialogBuilder(dialog, 5)
        dialog.label = context.getString(R.string.main_work_status_empty)
        dialog.message = message
        builder.setPrimaryButton(R.string.ok, WorkStatusDialogListener(this, 6))

        // When the license is not found, a check-license button is added and listener 8 replaces
        // listener 6 on OK. Auto-dismiss is off so the handlers decide when the dialog closes.
        if (WorkStatusManager.status == DriverStatus.LICENSE_NOT_FOUND) {
            dialog.autoDismiss = false
            builder.setSecondaryButton(R.string.check_license, WorkStatusDialogListener(this, 7))
            builder.setPrimaryButton(R.string.ok, WorkStatusDialogListener(this, 8))
        }
        val builtDialog = builder.buildDialog()
        statusDialog = builtDialog
        builtDialog?.show()
    }

    /**
     * True only when the driver has a client in the car or is at unloading, CLOSE_ORDER is missing
     * from the offered actions, and a location restriction error exists. Example: AT_UNLOADING,
     * actions [CLOSE_ORDER] gives false; actions [] with a restriction error gives true.
     */
    fun shouldCloseOrder(passedList: ArrayList<OrderAction>): Boolean =
            (WorkStatusManager.status == DriverStatus.CLIENT_IN_CAR || WorkStatusManager.status == DriverStatus.AT_UNLOADING) &&
                    !passedList.contains(OrderAction.CLOSE_ORDER) &&
                    workStatusHelper.getLocationRestrictionError() != null

    /**
     * Returns true when the error toast was handed to Toaster, and false when there was no context
     * to show it with.
     */
    fun showError(error: String): Boolean {
        val context = context
        if (context != null) {
            Toaster.showError(context, error)
            return true
        }
        return false
    }

    fun updateSubtitle(animate: Boolean) {
        // The line shows while an experience report is running with a positive status or with -1.
        // Visibility changes only when it differs, so the transition runs only on a real change.
        if (ExperienceStatus.started && (ExperienceStatus.status > 0 || ExperienceStatus.status == -1)) {
            if (views.statusText.visibility != View.VISIBLE) {
                if (animate) TransitionManager.beginDelayedTransition(views.contentLayout)
                views.statusText.visibility = View.VISIBLE
            }

            val textView = views.statusText
            when (val status = ExperienceStatus.status) {
                -1 -> textView.text = ExperienceStatus.getStatusText(textView.context)

                else -> {
                    // For a positive status, the ordinal formatted for the current language is put
                    // into the template, and every occurrence of it is set bold.
                    val num = AppHelpers.ordinalSuffix(status, LocaleUtils.resolveLanguage(textView.context).code)
                    val text = textView.context.getString(R.string.experience_report_start, num)
                    val spannable = SpannableBuilder(textView)
                    spannable.addSpan(SpanWrapper(arrayOf(num), StyleSpan(Typeface.BOLD)))
                    spannable.applySpans(text)
                }
            }
        } else if (views.statusText.visibility != View.GONE) {
            if (animate) TransitionManager.beginDelayedTransition(views.contentLayout)
            views.statusText.visibility = View.GONE
        }
    }

    /** Shows or hides the hint line under the switch; a tap on the switch puts it away. */
    fun setSubmitHint(visible: Boolean) {
        views.titleText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The switch is checked only outside an experience report (or with a positive report status),
     * and only if the status is a selection or arrival status. NEED_AUTO_INSPECTION also counts
     * when the settings allow work without inspection. Example: a report started with status 0
     * leaves it unchecked whatever the driver status.
     */
    fun updateSwitchChecked(animate: Boolean) {
        val tordeRelPassed = WorkStatusManager.status == DriverStatus.NEED_AUTO_INSPECTION && pultSettings.settingsOrDefault.allowWorkWithoutInspection
        val isSwitchChecked = (!ExperienceStatus.started || ExperienceStatus.status > 0) && (DriverState.isSelectionStatus(WorkStatusManager.status) || DriverState.isArrivalStatus(WorkStatusManager.status) || tordeRelPassed)

        if (animate) {
            views.switchView.setCheckedImmediately(isSwitchChecked)
        } else {
            views.switchView.isChecked = isSwitchChecked
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        val presenter = workStatusPresenter
        // Adding the view and checking the count happen under the list's lock, so only the first
        // attached view starts observing. render runs outside the lock so a new view shows the
        // current state at once.
        synchronized(presenter._views) {
            presenter._views.add(this)
            if (presenter._views.size == 1) {
                presenter.startObserving()
            }
        }
        presenter.render(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val presenter = workStatusPresenter
        // The last view to detach unregisters the presenter from InspectionStatus and cancels its
        // three jobs. Other attached views keep them running.
        synchronized(presenter._views) {
            presenter._views.remove(this)
            if (presenter._views.isEmpty()) {
                InspectionStatus.unregister(presenter)
                presenter.statusJob?.cancel(null)
                presenter.secondActionJob?.cancel(null)
                presenter.refreshJob?.cancel(null)
            }
        }
        // Dismissing here keeps dialogs from outliving the window of the view that opened them.
        statusDialog?.dismiss()
        breakDialog?.dismiss()
        inspectionDialog?.dismiss()
        extraDialog?.dismiss()
        workStatusPopup?.dismiss()
        otherDialog?.dismiss()
        otherPopup?.dismiss()
        notOnLineDialog?.dismissDialog()
        pendingStatusDialog?.dismiss()
        secondaryDialog?.dismiss()
        tertiaryDialog?.dismiss()
        infoDialog?.dismiss()
        disabledDialog?.dismiss()
        pendingJob?.cancel(null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width follows the parent's spec, but height is the fixed dimension plus vertical padding
        // whatever the content. Example: 48px plus 8px top and 8px bottom gives 64px.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = context.resources.getDimensionPixelOffset(R.dimen.order_orders_vertical_margin)
        setMeasuredDimension(width, (height + paddingBottom) + paddingTop)
    }

    /**
     * A text action shows the parallel-orders label and icon in the highlight color. An icon
     * action hides the text and tints its own icon with the accent color. Null hides the whole
     * second-action card.
     */
    override fun setSecondAction(action: SecondAction?) {
        when (action) {
            is TextSecondAction -> {
                views.secondParent.visibility = View.VISIBLE
                views.secondText.visibility = View.VISIBLE
                views.secondText.setText(R.string.workstatus_suspend_parallel)
                views.secondIcon.setImageResource(R.drawable.ic_parallel_orders)
                views.secondIcon.setColorFilter(highlightColor)
            }
            is IconSecondAction -> {
                views.secondParent.visibility = View.VISIBLE
                views.secondText.visibility = View.GONE
                views.secondIcon.setImageResource(action.iconRes)
                views.secondIcon.setColorFilter(accentColor)
            }
            null -> views.secondParent.visibility = View.GONE
        }
    }

    /**
     * The status is not applied here: TaskRunnable with index 26 runs it later on the main thread,
     * so callers on any thread return at once.
     */
    override fun set_status(status: DriverStatus) {
        mainHandler.post(TaskRunnable(26, this, status))
    }

    companion object {
        const val UNSET = 0
    }
}
