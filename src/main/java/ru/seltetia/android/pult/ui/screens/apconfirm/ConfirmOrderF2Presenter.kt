package ru.seltetia.android.pult.ui.screens.apconfirm

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.common2.ErrorInfo
import app.confirm.ConfirmLogCoroutine
import app.coroutine.DispatchedSuspendLambda
import app.common2.MessageResources
import app.dispatch.AndroidCompatUtils
import confirm.ConfirmOrderView
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import jobs.isInactive
import app.util2.launchPeriodic
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import app.order3.RideSummary
import app.data.result.StatusResult
import app.orders.TimeSyncLambda
import app.orders4.WorkRepository
import app.settings2.DriverState
import app.sound.ActionPayload
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import kotlin.time.Duration.Companion.milliseconds

/**
 * Holds the order shown in the window and a 250 ms timer that runs while the order is open.
 */
@InjectViewState
class ConfirmOrderF2Presenter : BaseApOrderPresenter<ConfirmOrderView>() {
    override lateinit var apiErrorUtils: ErrorMessageMapper
    private val repository: WorkRepository
    override val orderTag: String = "ConfirmOrderF2"

    var currentOrder: RideSummary? = null
    var timerJob: Job? = null
    private var isNewOrder = false
    private var cancelJob: Job? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var isOrderShown: Boolean = false

    /** Set when the confirmation timed out, so later timer ticks send nothing more. */
    var closed = false

    /** Set once the five-seconds-left warning has sounded. */
    var warningPlayed = false

    init {
        val component = AppComponentHolder.appComponent
        repository = component.analyticsProvider.get() as WorkRepository
        apiErrorUtils = component.createRouteClient()
    }

    override fun onSuccess() {
        //nothing
    }

    override fun onDone() {
        closeOrder(null)
    }

    override fun showNewOrder(order: RideSummary) {
        currentOrder = order
        viewState.showOrder(order)
    }

    override fun showErrorText(error: String) {
        viewState.showErrorText(error)
    }

    override fun showMessage(error: String) {
        viewState.showMessage(error)
    }

    override fun showState(error: ErrorInfo) {
        viewState.showState(error)
    }

    override fun onDestroy() {
        super.onDestroy()
        timerJob?.cancel()
        showError("stopTimer")
        DriverState.screenClosed = true
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        SoundPlayer.play(AnalyticsEvent.CONFIRM_ORDER_F2, ActionPayload.LONG)
    }

    private fun closeOrder(error: ErrorInfo?) {
        showError("close")
        DriverState.appendLog("Destroy")
        // The repository is told the screen finished only when an order is known. The view is
        // asked to finish either way.
        currentOrder?.timestamp?.let {
            presenterScope.launch { repository.onScreenFinished(it) }
            // The window's closed event: the service stops bringing it back.
            presenterScope.launch(block = TimeSyncLambda(it, 1))
        }
        viewState.finishScreen(error)
    }

    /** The order under the name the confirmation (C6.l_2 kind 5) reads it by. */
    val order: RideSummary?
        get() = currentOrder

    /** The repository the confirmation is sent through. */
    val workRepository: WorkRepository
        get() = repository

    /** The confirmation in flight; repeated taps are ignored while it runs. */
    private var confirmJob: Job? = null

    /** The driver accepted the order: its confirmation is sent (C6.l_2 kind 5). */
    fun okOrder() {
        if (confirmJob?.isActive == true) {
            return
        }
        showError("onConfirmClick")
        DriverState.appendLogF2("Confirm, by user")
        confirmJob = W7.F_2.h(presenterScope, null, null, C6.l_2(this, null, 5), 3)
    }

    /** The answer to the confirmation: the base class maps the outcome. */
    fun onConfirmResult(response: StatusResult) {
        handleResponse(response)
    }

    /** Closes the window, showing [error] first when there is one. */
    fun close(error: ErrorInfo?) {
        closeOrder(error)
    }

    fun cancelByUser() {
        // Repeated taps are ignored while an earlier cancel is still active.
        if (cancelJob != null && cancelJob!!.isActive) {
            return
        }
        showError("onCancelClick")
        DriverState.appendLogF2("Close, by user")
        cancelOrder()
    }

    fun handleIntent(intent: Intent) {
        val newOrder: RideSummary? =
                AndroidCompatUtils.getParcelableExtraSafe(intent, "EXTRA_ORDER", RideSummary::class.java)
        // Only an intent with no order and no earlier order closes the screen. A later empty
        // intent keeps the current order.
        if (currentOrder == null && newOrder == null) {
            closeOrder(MessageResources.noOrder)
            return
        }

        if (newOrder != null) {
            // A different timestamp means another order arrived, so the user gets a notice. The
            // same timestamp just refreshes it.
            if (currentOrder != null && currentOrder!!.timestamp != newOrder.timestamp) {
                isOrderShown = false
                currentOrder = newOrder
                //todo что делать с новым
                viewState.showNewOrderNotice()
            } else {
                currentOrder = newOrder
            }
            presenterScope.launch {
                confirmLog("Инит", newOrder)
            }
            viewState.showOrder(currentOrder!!)
            isNewOrder = false
            // At most one timer runs. A repeated intent does not start a second one.
            if (timerJob.isInactive()) {
                timerJob = presenterScope.launchPeriodic(DispatchedSuspendLambda(this, null, 4) as suspend (Long) -> Unit, 250.milliseconds)
            }
            // Empty string when the order has no server id.
            DriverState.initialLog = currentOrder?.serverId ?: ""
        }
    }

    /** Writes [stage] to the F2 log and posts the order's ApF2Confirm event. */
    private fun confirmLog(stage: String, order: RideSummary) {
        DriverState.appendLogF2(stage)
        ConfirmLogCoroutine(0, order).invoke()
    }

    fun cancelOrder() {
        // The timer is stopped first, so no tick runs while the screen closes.
        timerJob?.cancel()
        showError("stopTimer")
        // Posted to the main looper so the button is updated on the UI thread.
        mainHandler.post { viewState.setButtonCount(10) }
        cancelJob = presenterScope.launch {
            closeOrder(null)
        }
    }
}
