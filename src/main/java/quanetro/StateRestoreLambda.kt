/*
 * Does one of two jobs, chosen by flag. Flag 0 restores a running quanetro order: it fetches the
 * saved state for targetId and attempt, puts the saved track points in front of the current ones,
 * replays them into fixed-price taximeters, restarts a 250 ms periodic tick, and sets counter and
 * speedFactor from the response. If the restore fails, it shows an error toast. Any other flag
 * sends the order's receipt through the BaseService config. On success it deletes the pending
 * DIDNT_SEND_TICKETS entry for targetId; on failure it stores the attempt under that entry.
 */
package quanetro

import app.util4.Toaster
import app.util.AppUtils
import app.util2.PeriodicLaunchers
import app.api.response.RouteResponse
import calc.Quanetro
import app.quanetro.OrderQuanetro
import app.quanetro.QuanetroTickLambda
import id.TrackPoint
import app.settings.PendingKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.time.Duration.Companion.milliseconds
import ru.seltetia.android.pult.service.BaseService
import app.chat.sendOrderContacts
import app.data.result.StatusResult
import app.dispatch.DispatcherHolder

class StateRestoreLambda(
    private val flag: Int,
    private val helperState: Any?,
    private val targetId: Long,
    private val attempt: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // flag 0 needs a QuanetroHelper in helperState and any other flag needs a BaseService. A
        // mismatch fails the cast with ClassCastException.
        when (flag) {
            0 -> {
                AppUtils.log("QuanetroHelper", "restore_state")
                val helper = helperState as QuanetroHelper
                val repo = helper.quanetroRepository
                val restoreResp = withContext(repo.dispatchers.io) {
                    repo.restoreOrderState(targetId, attempt)
                }
                if (restoreResp.isOk() && restoreResp is RouteResponse) {
                    AppUtils.log("QuanetroHelper", "restore_state OK")
                    val tracker = helper.locationListener
                    val restoredWay = restoreResp.way.filterIsInstance<TrackPoint>()
                    // Restored points go before the ones collected since the restart
                    synchronized(tracker.way) {
                        // sentCount is set to the number of restored points, so the check's unsent
                        // slice starts after them. This replaces any earlier sentCount, so only
                        // points collected since the restart count as unsent.
                        tracker.sentCount = restoredWay.size
                        tracker.way.addAll(0, restoredWay)
                        // lastPoint is filled only when it is empty, using a clone of the last
                        // point in the merged list.
                        if (tracker.lastPoint == null && tracker.way.isNotEmpty()) {
                            tracker.lastPoint = tracker.way.last().clone()
                        }
                    }

                    val tx = helper.calculation
                    // The way is replayed only into fixed-price taximeters. Other quanetro types
                    // are ignored by the when.
                    if (tx?.isFixedPrice == true) {
                        when (tx) {
                            is Quanetro -> tx.restoreWay(restoredWay)
                            is OrderQuanetro -> tx.restoreWay(restoredWay)
                        }
                    }

                    tx?.let { instance ->
                        AppUtils.log("QuanetroHelper calc", "start")
                        // The previous job is cancelled before the new periodic tick is launched,
                        // so each instance keeps a single 250 ms tick running.
                        instance.waiting.set(false)
                        instance.running.set(true)
                        instance.job?.cancel()
                        instance.job = PeriodicLaunchers.launchPeriodic(instance.scope, { QuanetroTickLambda(instance)(it) }, 250.milliseconds)
                    }
                    helper.calculation?.let { instance ->
                        val promo = restoreResp.stepCount
                        AppUtils.log("QuanetroHelper calc", "set_promo_discount $promo")
                        // A negative stepCount is stored as 0.
                        instance.counter = max(promo, 0)
                    }
                    helper.calculation?.let { instance ->
                        val mul = restoreResp.distance
                        // Whole numbers are logged without a fraction. For example, 2.0 is logged
                        // as "2" and 1.5 as "1.5".
                        val mulStr = if (mul == mul.toLong().toDouble()) String.format("%d", mul.toLong()) else String.format("%s", mul)
                        AppUtils.log("QuanetroHelper calc", "set_price_muptiple $mulStr")
                        instance.speedFactor = mul
                    }
                    return Unit
                }
                AppUtils.log("QuanetroHelper", "restore_state ERROR")
                val errStatus = restoreResp.error
                val errMsg: String = (errStatus?.let { helper.apiErrorUtils.resolveErrorMessage(it) } ?: helper.apiErrorUtils.getDefaultErrorMessage())
                // The toast is shown only when this call returns non-null.
                com.bumptech.glide.c_2.f()?.let { ctx ->
                    Toaster.showError(ctx, errMsg)
                }
                return Unit
            }

            else -> {
                val service = helperState as BaseService
                val ordersRepository = service.appConfig
                // The send runs on the dispatcher taken from appConfig.extra, which must be a
                // DispatcherHolder or the cast throws.
                val ticketResult = withContext((ordersRepository.extra as DispatcherHolder).dispatcher) {
                    // The receipt goes to the order's own contacts.
                    ordersRepository.sendOrderContacts(null, null, targetId) as StatusResult
                }
                // Success removes the pending entry. Failure stores the attempt under the order
                // id, so the receipt can be sent again later.
                if (ticketResult.isOk()) {
                    AppUtils.log("BaseService", "ticket OK")
                    AppUtils.deleteTemporaryData(PendingKey.DIDNT_SEND_TICKETS, targetId.toString())
                    return Unit
                }
                AppUtils.log("BaseService", "ticket send later")
                AppUtils.putTemporaryValue(PendingKey.DIDNT_SEND_TICKETS, targetId.toString(), attempt.toString())
                return Unit
            }
        }
    }
}
