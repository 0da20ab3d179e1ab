/*
 * Posts one ElapsedEvent to EventBus on each invoke call, carrying the owner's timestamp; kind
 * only selects which label string the event gets.
 */
package app.confirm

import app.order3.RideSummary
import events.ElapsedEvent
import events.EventBus

class ConfirmLogCoroutine(
    private val kind: Int,        // 0 = ApF2Confirm, иначе = ApConfirm
    private val owner: RideSummary,
) {

    fun invoke() {
        when (kind) {
            0 -> {
                EventBus.post(ElapsedEvent(owner.timestamp, "ApF2Confirm"))
            }
            else -> {
                EventBus.post(ElapsedEvent(owner.timestamp, "ApConfirm"))
            }
        }
    }
}
