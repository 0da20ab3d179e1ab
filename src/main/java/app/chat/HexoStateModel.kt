/*
 * Carries a lifecycle state with its start and end times.
 */
package app.chat

import order.state.LifecycleEvent

class HexoStateModel(
    val state : LifecycleEvent,
    val startTime : Long,
    val endTime : Long,
) : TimerEvent()
