package ru.seltetia.android.pult.ui.screens.apconfirm

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.common2.ErrorInfo
import app.common2.MessageResources
import app.confirm.ConfirmLogCoroutine
import app.coroutine.DispatchedSuspendLambda
import app.coroutine.PultSettings
import app.data.result.StatusResult
import app.di.AppComponentHolder
import app.dispatch.AndroidCompatUtils
import app.order3.RideSummary
import app.orders.TimeSyncLambda
import app.orders4.WorkRepository
import app.settings2.DriverState
import app.settings2.WorkStatusManager
import app.util2.launchPeriodic
import app.util4.ErrorMessageMapper
import confirm.Bridge
import jobs.isInactive
import kotlinx.coroutines.Job
import moxy.InjectViewState
import moxy.presenterScope
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

/**
 * Drives the confirmation window of an automatically offered order: holds the order, runs the
 * 250 ms countdown (DispatchedSuspendLambda kind 5, which plays the reminders and closes the
 * window on timeout) and closes the window when the driver cancels.
 */
@InjectViewState
class ConfirmOrderPresenter : BaseApOrderPresenter<Bridge>() {
    override lateinit var apiErrorUtils: ErrorMessageMapper
    override val orderTag: String = "ConfirmOrder"

    val workRepository: WorkRepository
    val pultSettings: PultSettings

    /** Main-thread handler the countdown posts its redraws to. */
    val handler = Handler(Looper.getMainLooper())

    /** The screen that shows this presenter; set again by each new activity instance. */
    var activity: ConfirmOrderActivity? = null

    var order: RideSummary? = null

    /** The countdown, ticking every 250 ms while the window is open. */
    var timerJob: Job? = null

    /** The countdown under the name the cancel slide stops it by. */
    val countdownJob: Job?
        get() = timerJob

    /** The confirmation in flight; while it runs, cancelling and leaving are refused. */
    var confirmJob: Job? = null

    /** Set once the window is closing, so later timer ticks do nothing. */
    var closed = false

    /** The last whole second the countdown drew; -1 before the first tick. */
    var lastSecond = -1

    /** Seconds the regular reminder sound is still held back after the urgent one. */
    var soundDelay = 0

    /** When a confirmation sound last played, in epoch milliseconds. */
    var lastSoundTime = 0L

    /** When the window was opened, in epoch milliseconds; a confirm tap within a second of it is held back. */
    val createdAt = System.currentTimeMillis()

    init {
        val component = AppComponentHolder.appComponent
        workRepository = component.analyticsProvider.get() as WorkRepository
        pultSettings = component.cryptoProvider.get() as PultSettings
        apiErrorUtils = component.createRouteClient()
    }

    override fun onDestroy() {
        super.onDestroy()
        timerJob?.cancel()
        showError("stopTimer")
        activity = null
    }

    /**
     * Takes the order from EXTRA_ORDER. With no order now and none before, the window closes; a
     * later intent without an order keeps the current one.
     */
    fun handleIntent(intent: Intent) {
        val newOrder: RideSummary? =
            AndroidCompatUtils.getParcelableExtraSafe(intent, "EXTRA_ORDER", RideSummary::class.java)
        if (order == null && newOrder == null) {
            showError("order is NULL")
            close(MessageResources.noOrder)
            return
        }
        if (newOrder != null) {
            // Another order restarts the reminder bookkeeping; the window's opening sound counts
            // as the last one played.
            if (order?.timestamp != newOrder.timestamp) {
                lastSecond = -1
                soundDelay = 0
                lastSoundTime = System.currentTimeMillis()
                ConfirmLogCoroutine(1, newOrder).invoke()
            }
            order = newOrder
        }
        val current = order!!
        val settings = pultSettings.getSettingsOrDefault()
        viewState.showOrder(current, settings.apCanRefuseOrder, current.waitMinutes)
        viewState.setProgressMax(WorkStatusManager.confirmTimeoutSeconds * 1000)
        if (confirmJob?.isActive == true) {
            viewState.showPendingText()
        } else {
            viewState.showConfirmText()
        }
        startTimer()
    }

    /** Called shortly after the window resumes: a window that timed out meanwhile closes. */
    fun onResume() {
        showError("onResume")
        if (closed) {
            viewState.close(null)
            return
        }
        startTimer()
    }

    private fun startTimer() {
        // At most one countdown runs, and none once the window is closing.
        if (!closed && timerJob.isInactive()) {
            timerJob = presenterScope.launchPeriodic(
                DispatchedSuspendLambda(this, null, 5) as suspend (Long) -> Unit,
                250.milliseconds
            )
        }
    }

    /** The driver accepted the order: the button waits for the confirmation. */
    fun requestConfirm() {
        if (confirmJob?.isActive == true) {
            return
        }
        if (order == null) {
            showError("oid is NULL")
            close(null)
            return
        }
        showError("onConfirmClick")
        DriverState.appendLog("Confirm, by user")
        viewState.showPendingText()
        confirmJob = W7.F_2.h(presenterScope, null, null, C6.l_2(this, null, 6), 3)
    }

    /** Writes [text] to the screen's log under [orderTag]; nothing is shown to the driver. */
    fun logError(text: String) {
        showError(text)
    }

    /** The answer to the confirmation: progress ends and the base class maps the outcome. */
    fun onConfirmResult(response: StatusResult) {
        viewState.hideProgress()
        handleResponse(response)
    }

    /** Cancels by the driver's hand, unless a confirmation is already on its way. */
    fun cancelRide() {
        if (confirmJob?.isActive == true) {
            return
        }
        countdownJob?.cancel(null)
        DriverState.appendLog("Cancelled by user")
        showError("cancelByUser")
        finishScreen()
    }

    /** The exit dialog's answer: the driver leaves the window, refusing the order. */
    fun openLoginActivity() {
        DriverState.appendLog("Close, exit dialog")
        cancelRide()
    }

    /** The confirmation timed out: the view is told, then the window closes. */
    fun finish() {
        viewState.onTimeout()
        close(null)
    }

    fun finishScreen() {
        close(null)
    }

    /**
     * Stops the countdown and closes the window, showing [error] first when there is one. As the
     * F2 window does, the repository is told the screen finished when an order is known, and the
     * window's closed event is posted, so the service stops bringing it back.
     */
    fun close(error: ErrorInfo?) {
        closed = true
        timerJob?.cancel()
        showError("close")
        order?.timestamp?.let {
            presenterScope.launch { workRepository.onScreenFinished(it) }
            presenterScope.launch(block = TimeSyncLambda(it, 2))
        }
        viewState.close(error)
    }

    override fun showState(information: ErrorInfo) {
        viewState.showErrorInfo(information)
    }

    override fun onDone() {
        close(null)
    }

    override fun onSuccess() {
        close(null)
    }

    override fun showNewOrder(details: RideSummary) {
        order = details
        viewState.showOrder(details, pultSettings.getSettingsOrDefault().apCanRefuseOrder, details.waitMinutes)
    }

    override fun showMessage(message: String) {
        viewState.showError(message)
    }

    /** The error dialog closes the window when it is dismissed. */
    override fun showErrorText(text: String) {
        viewState.showErrorDialog(text)
    }
}
