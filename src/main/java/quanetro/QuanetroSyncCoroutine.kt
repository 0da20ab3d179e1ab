/*
 * Prepares and runs one price calculation for the current order. It optionally waits for pending
 * work, checks that the stored calculation belongs to that order, pushes the buffered location
 * points and then asks the helper to calculate. Each failed step returns a SendResultError
 * carrying a message from apiErrorUtils. pendingWaitSeconds and lastCalcTimeMs on the helper carry
 * over between calls, which lets a repeat within a minute go ahead with force even when sending
 * points failed.
 */
package quanetro

import app.error.ErrorCode
import app.pritenia.ErrorOperationResult
import app.settings2.WorkStatusManager
import app.utils.AppUtils
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class QuanetroSyncCoroutine(private val quanetroHelper: QuanetroHelper) {

    suspend operator fun invoke(): Any? {
        val locationListener = quanetroHelper.locationListener
        val apiErrorUtils = quanetroHelper.apiErrorUtils
        val isPriteNia = quanetroHelper.isPriteNiaEnabled()
        if (isPriteNia) {
            // Waiting happens only when PriteNia is enabled; an error result ends the call with
            // its own message or a fallback.
            val update = quanetroHelper.awaitPending()
            if (update is ErrorOperationResult) {
                return SendResultError(
                    update.message ?: apiErrorUtils.getErrorCodeMessage(ErrorCode.QUANETRO_NEED_STOP_WAITING)
                )
            }
        }
        val order = quanetroHelper.executingOrdersHelper.currentOrder()
            ?: run {
                // With no current order a work session is started before the error is returned.
                WorkStatusManager.startSession()
                return SendResultError(apiErrorUtils.getErrorCodeMessage(ErrorCode.QUANETRO_ORDER_NOT_FOUND))
            }
        // A repeated request within a minute may go on even if the points could not be sent.
        val hasRecentWait = quanetroHelper.pendingWaitSeconds > 0
                && abs(System.currentTimeMillis() - quanetroHelper.lastCalcTimeMs) < TimeUnit.MINUTES.toMillis(1)
        // hasRecentWait was read before these updates, so it reflects the previous call. For
        // example, a call 30 s after one that left pendingWaitSeconds at 1 sees true.
        quanetroHelper.pendingWaitSeconds += 1
        quanetroHelper.lastCalcTimeMs = System.currentTimeMillis()
        // The last GPS fix is handed to the listener first, so it can be among the points sent
        // below.
        locationListener.onLocation(quanetroHelper.gpsLocationProvider.lastLocation(), true, false)
        val state = quanetroHelper.calculation
            ?: return SendResultError(apiErrorUtils.getDefaultErrorMessage())
        // A stored calculation that belongs to another order is rejected.
        if (order.orderId != state.orderId) {
            return SendResultError(apiErrorUtils.getErrorCodeMessage(ErrorCode.QUANETRO_ORDER_NOT_FOUND))
        }
        val job = locationListener.sendJob
        // Any send already in flight is joined before a new send starts.
        if (job != null && job.isActive) {
            AppUtils.log("QuanetroHelper", "wait for locs sent")
            if (locationListener.sendJob?.isActive == true) {
                locationListener.sendJob?.join()
            }
        }
        // Calculation is blocked before sending; on this path it is unblocked only when the
        // connection error is returned.
        quanetroHelper.blockCalculating(10)
        val sent = locationListener.sendPoints(true)
        AppUtils.log("QuanetroHelper", "send locs $sent")
        if (!sent && !hasRecentWait) {
            quanetroHelper.unblockCalculating()
            return SendResultError(apiErrorUtils.getErrorCodeMessage(ErrorCode.CHECK_CONNECTION_TRY_LATER))
        }
        // Force is set only when sending failed but a recent wait allowed the call to go on.
        val retry = !sent && hasRecentWait
        return quanetroHelper.calculate(order, state, force = retry)
            ?: SendResultError(apiErrorUtils.getDefaultErrorMessage())
    }
}
