/*
 * Handles one tick for a QuanetroBase, and does nothing unless running is set. While waiting, it
 * either ends the block after timeoutMs or passes the remaining seconds to F_2.h and stops.
 * Otherwise, unless isPriteNiaEnabled, it adds the tick to billed time. Then onStop runs and the
 * current figures are emitted.
 */
package app.quanetro

import app.coroutine.SettingsLoadJob
import app.utils.AppUtils
import quanetro.QuanetroHelper
import W7.F_2

import kotlin.math.abs

public class QuanetroTickLambda(
    @JvmField public val quanetro: QuanetroBase,
) : suspend (Long) -> Unit {
    public override suspend fun invoke(tickMs: Long) {
        quanetro.let { target: QuanetroBase ->
            val helper: QuanetroHelper = target.quanetroHelper
            if (!target.running.get()) {
                return
            }
            if (target.waiting.get()) {
                val nowMillis: Long = System.currentTimeMillis()
                // Remaining wait in whole seconds: a timeoutMs of 60000 with 45000 ms since
                // lastTickTime gives 15. Long division truncates, so the block ends only once the
                // timeout is passed by a full second.
                val elapsedSeconds: Long =
                    (target.timeoutMs - abs(nowMillis - target.lastTickTime)) / 1000

                if (elapsedSeconds < 0L) {
                    AppUtils.log("QuanetroHelper calc", "block calculating timeout")
                    helper.unblockCalculating()
                } else {
                    F_2.h(helper.coroutineScope, null, null, SettingsLoadJob(1, elapsedSeconds, helper), 3)
                    return
                }
            } else if (!helper.isPriteNiaEnabled()) {
                // Tick time collects in paidTimeLeftMs. For example, 700 plus a 500 ms tick gives
                // 1200, so one second goes to timeBilled and 200 stays.
                val nextPaidTimefunt: Long = target.paidTimeLeftMs + tickMs

                target.paidTimeLeftMs = nextPaidTimefunt
                if (nextPaidTimefunt >= 1000L) {
                    val secondsToAdd: Int = (nextPaidTimefunt / 1000L).toInt()
                    target.stats.timeBilled += secondsToAdd.toLong()
                    target.paidTimeLeftMs = nextPaidTimefunt % 1000L
                }
            }

            target.onStop()
            // The screens get the running figures, the ones the trip summary reads: distance, price,
            // paid waiting cost, time on the way and waiting time.
            helper.stateFlow.emit(QuanetroDataEvent(target.stats.distanceTotal, helper.calculatePrice(false).price,
                helper.getPriteNiaCost(), target.stats.timeTotal, helper.getWaitingSeconds()))
        }
    }
}
