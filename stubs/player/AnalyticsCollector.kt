// Stand-in for Media3's analytics collector as the player uses it (the event-time builder and the
// dispatch are protected in the library): builds the event time from the player's playback info
// and sends analytics events to its listeners.
package player

import androidx.media3.common.Timeline
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.analytics.AnalyticsListener

class AnalyticsCollector(private val player: PlayerImpl) {
    @JvmField
    val listeners: ListenerSet<AnalyticsListener> = ListenerSet(player.looper, player.clock) { _, _ -> }

    private val period = Timeline.Period()

    /** The event time of the current period at the player's current position. */
    fun currentEventTime(): AnalyticsListener.EventTime {
        val info = player.playbackInfo
        val timeline = info.timeline
        val windowIndex = if (timeline.isEmpty) 0 else timeline.getPeriodByUid(info.periodId.periodUid, period).windowIndex
        val positionMs = Util.usToMs(info.positionUs)
        return AnalyticsListener.EventTime(
            player.clock.elapsedRealtime(), timeline, windowIndex, info.periodId, positionMs,
            timeline, windowIndex, info.periodId, positionMs, 0L
        )
    }

    /** Sends [event] to every listener under the event flag [eventFlag]. */
    fun sendEvent(eventTime: AnalyticsListener.EventTime, eventFlag: Int, event: ListenerSet.Event<AnalyticsListener>) {
        listeners.sendEvent(eventFlag, event)
    }
}
