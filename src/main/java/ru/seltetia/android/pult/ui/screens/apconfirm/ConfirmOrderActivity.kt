/*
 * Shows an incoming order over the lock screen and lets the user confirm it with a button or
 * cancel it with a slide control. ConfirmOrderPresenter drives the screen through the Bridge
 * callbacks: it binds the order, updates the countdown on the confirm button, locks the controls
 * and asks for dialogs or closing. onCreate must finish first, because it sets the binding, the
 * OrderBinder whose map view follows every later lifecycle call, and two broadcast receivers that
 * onDestroy unregisters. Each resume schedules the presenter's own onResume 500 ms later through
 * mainHandler. The shared isVisible flag is true while any instance is between onStart and onStop.
 */
package ru.seltetia.android.pult.ui.screens.apconfirm

import analytics.ScreenLogger
import app.base.BaseMvpActivity
import app.dialogs.MessageDialogBuilder
import confirm.Bridge
import confirm.ConfirmSlideListener
import app.confirm.ConfirmScreenReceiver
import confirm.ScreenHelper
import app.nav.DetailsBinding
import app.di.AppComponentHolder
import app.picker.MessageDialog
import app.settings2.DriverState
import app.common2.ErrorInfo
import keyguard.KeyguardHelper
import app.camera.BubbleBinding
import app.utils.AppUtils
import app.order3.RideSummary
import app.coroutine.PultSettings
import app.util4.OrderBinder
import app.util4.ScreenshotUploader
import app.util4.Toaster
import work.scheduling.WindowUtils

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager

import moxy.presenter.InjectPresenter

import ru.seltetia.android.pult.ui.view.ConfirmOrderButtonView

import tgf.ui.slide_button.TGFSlideButton

import java.util.Locale

class ConfirmOrderActivity : BaseMvpActivity(3), Bridge {

    companion object {
        @JvmField
        var isVisible: Boolean = false
    }

    @InjectPresenter
    lateinit var presenter: ConfirmOrderPresenter

    /**
     * Added to every logEvent line so that log lines from separate instances of this screen can be
     * told apart.
     */
    val instanceId = System.identityHashCode(this)
    /**
     * closeReceiver is registered for the close-window action and screenReceiver for screen on,
     * off and unlock. Both are registered in onCreate and unregistered in onDestroy.
     */
    val closeReceiver = ConfirmScreenReceiver(this, 0)
    val screenReceiver = ConfirmScreenReceiver(this, 1)

    // Message 0 is posted shortly after the screen is resumed
    val mainHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (msg.what == 0) {
            presenter.onResume()
        }
        // Returning false marks the message as not consumed, so the Handler's own handleMessage
        // still receives it.
        false
    })

    /**
     * These are assigned in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: BubbleBinding
    lateinit var drawUtils: OrderBinder
    /**
     * Both values come from app component providers by casting, so a provider of another type
     * fails with ClassCastException at startup.
     */
    lateinit var uploader: ScreenshotUploader
    lateinit var pultSettings: PultSettings

    override fun showDefaultError() {
        Toaster.showShortId(this, 2131953200)
    }

    override fun showError(error: String) {
        Toaster.showError(this, error)
    }

    override fun showErrorDialog(error: String) {
        val dialog = MessageDialog(this)
        val builder = MessageDialogBuilder(dialog, 5)
        dialog.label = getString(2131951861)
        builder.setMessage(error)
        dialog.placeholder = getString(2131951684)
        dialog.onNegative = null
        // Dismissing this dialog finishes the activity, so an error shown here also ends the
        // screen. If buildDialog returns null, nothing is shown.
        dialog.onDismiss = {
            finish()
        }
        builder.buildDialog()?.show()
    }

    override fun showErrorInfo(error: ErrorInfo) {
        Toaster.showErrorDetails(this, error)
    }

    override fun showExitDialog() {
        val dialog = MessageDialog(this)
        val builder = MessageDialogBuilder(dialog, 5)
        dialog.label = getString(2131952069)
        builder.setMessage(getString(2131952066))
        dialog.defaultText = getString(2131951675)
        dialog.onPositive = null
        dialog.placeholder = getString(2131951695)
        // Only the negative action does anything: it hands control to the presenter to open the
        // login screen.
        dialog.onNegative = {
            presenter.openLoginActivity()
        }
        builder.buildDialog()?.show()
    }

    override fun showCancelDialog() {
        val dialog = MessageDialog(this)
        val builder = MessageDialogBuilder(dialog, 5)
        dialog.label = getString(2131952069)
        builder.setMessage(getString(2131951656))
        dialog.defaultText = getString(2131951657)
        // Only the positive action cancels the ride. The negative one just closes the dialog.
        dialog.onPositive = {
            presenter.cancelRide()
        }
        dialog.placeholder = getString(2131951675)
        dialog.onNegative = null
        builder.buildDialog()?.show()
    }

    override fun showConfirmText() {
        // This uses the default locale for uppercasing, while the prefix set in onCreate uses
        // Locale.ROOT.
        val text = getString(2131951657).uppercase()
        binding.confirmButton.showText(text)
    }

    override fun showPendingText() {
        binding.confirmButton.showText(getString(2131953611))
    }

    override fun showProgress() {
        // Progress has no view of its own and appears only as the pending caption on the confirm
        // button.
        showPendingText()
    }

    /**
     * Nothing in this class enables these controls again after they are locked.
     */
    override fun lockActions() {
        binding.confirmButton.isEnabled = false
        binding.cancelSlide.isEnabled = false
    }

    override fun showOrder(order: RideSummary, canCancel: Boolean, waitingTime: Int) {
        drawUtils.bindOrder(order)
        // When canCancel is false, the slide is hidden and its old text is left as it was.
        binding.cancelSlide.visibility = if (canCancel) View.VISIBLE else View.GONE
        if (canCancel) {
            val cancelText = getString(2131951730).uppercase()
            var slideText = cancelText
            if (waitingTime > 0) {
                // For example, waitingTime 3 gives the cancel caption, a newline, an en dash and
                // the plural string for 3. Zero or a negative value leaves only the caption.
                slideText += "\n\u2013" + resources.getQuantityString(2131820545, waitingTime, waitingTime)
            }
            // Only the cancel caption is bold, not the waiting time
            val spannable = SpannableString(slideText)
            val span = StyleSpan(Typeface.BOLD)
            // The span runs from 0 to the caption length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge from turning bold.
            spannable.setSpan(span, 0, cancelText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.cancelSlide.setText(spannable)
        }
    }

    override fun setProgressMax(progressMax: Int) {
        binding.confirmButton.setMaxProgress(progressMax)
    }

    override fun updateProgress(progress: Int, secondsLeft: Int) {
        // The remaining seconds are passed as a plain decimal string, for example 7 becomes "7".
        binding.confirmButton.updateProgress(progress, secondsLeft.toString())
    }

    override fun close(errorInfo: ErrorInfo?) {
        logEvent("close")
        // The error, if there is one, is shown as a toast before finish, so it outlives the closed
        // window.
        if (errorInfo != null) {
            showErrorInfo(errorInfo)
        }
        finish()
    }

    override fun showShortMessage(msgRes: Int) {
        Toaster.showShortId(this, msgRes)
    }

    override fun showRetryHint() {
        Toaster.showShortId(this, ru.seltetia.android.pult.R.string.confirm_order_press_again)
    }

    override fun onTimeout() {
    }

    override fun hideProgress() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        logEvent("onCreate")

        val appComponent = AppComponentHolder.appComponent
        uploader = appComponent.soundProvider.get() as ScreenshotUploader
        pultSettings = appComponent.cryptoProvider.get() as PultSettings

        // API 27 and up use the activity-level lock-screen helpers and ask the keyguard to
        // dismiss. Older versions use the window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            ScreenHelper.showOverLockScreen(this)
            ScreenHelper.turnScreenOn(this)
            val keyguard = getSystemService(Context.KEYGUARD_SERVICE)
            KeyguardHelper.dismiss((keyguard as KeyguardManager), this)
        } else {
            // Older devices show over the lock screen and wake the display via window flags
            @Suppress("deprecation")
            val flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            window.addFlags(flags)
        }

        val view = layoutInflater.inflate(2131558434, null, false)
        // Each required view is looked up by id, and a missing one throws a NullPointerException
        // naming the resource.
        val slide = view.findViewById<TGFSlideButton>(2131362019)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362019))
        val confirmButton = view.findViewById<ConfirmOrderButtonView>(2131362050)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362050))
        val detailsView = view.findViewById<View>(2131362712)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362712))
        val detailsBinding = DetailsBinding.bind(detailsView)
        binding = BubbleBinding(2, view, slide, confirmButton, detailsBinding)
        setContentView(view)
        ScreenLogger.logActivityScreen(this, "ConfirmOrderActivity")
        // The intent reaches the presenter only after binding is assigned, but before the click
        // listeners, presenter.activity and drawUtils are set.
        currentPresenter().handleIntent(intent)
        binding.confirmButton.setOnClickListener {
            currentPresenter().requestConfirm()
        }
        binding.confirmButton.setPrefixText(getString(2131951657).uppercase(
            Locale.ROOT))
        binding.cancelSlide.setOnFinishListener(ConfirmSlideListener(this))

        val attachedPresenter = currentPresenter()

        // The presenter gets a direct reference to this activity on top of its view-state binding.
        attachedPresenter.activity = this
        closeReceiver.register(this, IntentFilter("ru.seltetia.android.pult.action.CLOSE_CONFIRM_ORDER_WINDOW"))

        val screenFilter = IntentFilter()
        screenFilter.addAction("android.intent.action.SCREEN_ON")
        screenFilter.addAction("android.intent.action.SCREEN_OFF")
        screenFilter.addAction("android.intent.action.USER_PRESENT")

        screenReceiver.register(this, screenFilter)

        // drawUtils is created last and needs pultSettings from above. initMap gets
        // savedInstanceState, so map state stored in onSaveInstanceState is restored.
        val drawUtils = OrderBinder(binding.viewDataParent, pultSettings)
        this.drawUtils = drawUtils
        drawUtils.initMap(this, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        logEvent("onDestroy")
        // Removing the pending message keeps presenter.onResume from running after the activity is
        // destroyed.
        mainHandler.removeMessages(0)
        closeReceiver.unregister(this)
        screenReceiver.unregister(this)

        drawUtils.mapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Clearing first means quick repeated resumes lead to a single presenter.onResume, 500 ms
        // after the latest one.
        mainHandler.removeMessages(0)
        mainHandler.sendEmptyMessageDelayed(0, 500L)
        DriverState.appendLog("Started")
        this.logEvent("onResume")

        this.drawUtils.mapView.onResume()
    }

    override fun onStart() {
        super.onStart();
        isVisible = true
        this.logEvent("onStart")

        this.drawUtils.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        isVisible = false
        this.logEvent("onStop")

        this.drawUtils.mapView.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map state is written before super so that it goes into the same outState bundle.
        drawUtils.mapView.mapViewController.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // Leaving with the Home button brings the screen straight back
    override fun onUserLeaveHint() {
        DriverState.appendLog("Close, home pressed")
        // This restarts with getIntent(). onNewIntent does not call setIntent, so this is the
        // intent the activity was first created with.
        startActivity(intent)
        super.onUserLeaveHint()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent goes straight to the presenter, without replacing the one the activity
        // holds.
        currentPresenter().handleIntent(intent)
    }

    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
        val presenter = currentPresenter()
        DriverState.appendLog("Back pressed")

        presenter.showError("onBackPressed")
        var isActive: Boolean = false
        val confirmJob = presenter.confirmJob
        // While a confirm job is still active, back only shows a short message. With no job, or a
        // finished one, it offers the exit dialog. Both go through the presenter's viewState.
        if (confirmJob != null) {
            if (confirmJob.isActive) {
                isActive = true
            }
        }

        if (isActive) {
            presenter.viewState.showShortMessage(2131952720)
        } else {
            presenter.viewState.showExitDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        logEvent("onPause")

        drawUtils.mapView.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        logEvent("onLowMemory")

        drawUtils.mapView.onLowMemory()
    }

    /** The close-window broadcast: the presenter closes the window, showing [error] if given. */
    fun finishConfirm(error: ErrorInfo?) {
        currentPresenter().close(error)
    }

    /** Screen on, screen off and unlock, written to this screen's log. */
    fun onScreenStateChanged(state: String) {
        logEvent(state)
    }

    /**
     * Returns the injected presenter field, so it throws if called before the framework has
     * injected it.
     */
    fun currentPresenter(): ConfirmOrderPresenter {
        return presenter
    }

    fun logEvent(text: String) {
        // For example, instanceId 12345 and "onStart" are logged under the tag "ConfirmOrderL" as
        // "ui 12345 onStart".
        val message = "ui " + instanceId + ' ' + text
        AppUtils.log("ConfirmOrderL", message)
    }
}
