/*
 * Small helpers that push the current time or the ACTIVE marker into the other objects' shared
 * flows, log a subscription count and ask Logger2 to send logs.
 */
package app.driver.settings

import app.logging.Logger2
import app.utils.AppUtils

internal object OrdersPoolLoader {

    suspend fun emitTimestampFirst() {
        ExperienceStatus.timestampFlow.emit(System.currentTimeMillis())
    }

    /**
     * Behaves the same as emitTimestampFirst.
     */
    suspend fun emitTimestampAgain() {
        ExperienceStatus.timestampFlow.emit(System.currentTimeMillis())
    }

    suspend fun emitActiveState() {
        ActiveProfileResolver.stateFlow.emit(StateMarker.ACTIVE)
    }

    fun logSubscriptionCount(subscriptionCount: Int) {
        AppUtils.log(
            "OrdersPoolLoader",
            "subscriptionCount=$subscriptionCount"
        )
    }

    suspend fun sendLogs() {
        Logger2.instance.sendLogs(0)
    }
}
