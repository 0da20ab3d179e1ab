/*
 * Read-only holder of one order's timer state, which applySnapshot in OrderTimerHelper turns into
 * its timer fields.
 */
package order.state

import java.util.Calendar

class TimerSnapshot(
    val state: LifecycleEvent,
    val startCalendar: Calendar?,
    val endCalendar: Calendar?,
    val pauseCalendar: Calendar?,
    val pauseMinutes: Int,
    val totalSeconds: Long,
    val minLimit: Int
)
