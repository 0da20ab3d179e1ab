// Stand-in for the state that Media3's player implementation keeps (private in the library): the
// playback info, the playlist items, the pending update counters, the video output and the
// listeners. It does not play media; it records what the posted player tasks hand it and tells
// its listeners.
package player

import android.os.Looper
import android.view.Surface
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Clock
import androidx.media3.common.util.ListenerSet

class PlayerImpl(
    @JvmField val looper: Looper,
    @JvmField val clock: Clock,
    @JvmField var playbackInfo: PlaybackInfo
) {
    @JvmField
    val listeners: ListenerSet<Player.Listener> = ListenerSet(looper, clock) { _, _ -> }

    @JvmField
    val analyticsCollector = AnalyticsCollector(this)

    @JvmField
    val periodHolders: MutableList<SourceHolder> = ArrayList()

    @JvmField
    val periodWindow = Timeline.Period()

    @JvmField
    var videoSize: VideoSize = VideoSize.UNKNOWN

    @JvmField
    var videoSurface: Surface? = null

    /** Playback info updates still to come before the next one is applied. */
    @JvmField
    var pendingCount = 0

    @JvmField
    var seekPending = false

    /** The discontinuity reason recorded with the pending seek. */
    @JvmField
    var pendingSeekPosition = 0

    @JvmField
    var pendingIndex = -1

    @JvmField
    var pendingPositionMs = 0L

    fun setVideoSurface(surface: Surface?) {
        videoSurface = surface
    }

    /** Makes [info] the current playback info and tells the listeners when the timeline changed. */
    fun updatePlaybackInfo(
        info: PlaybackInfo,
        timelineChangeReason: Int,
        positionDiscontinuity: Boolean,
        discontinuityReason: Int,
        discontinuityPositionMs: Long,
        mediaItemIndex: Int,
        repeatCurrentMediaItem: Boolean
    ) {
        val previous = playbackInfo
        playbackInfo = info
        if (previous.timeline != info.timeline) {
            listeners.queueEvent(Player.EVENT_TIMELINE_CHANGED) {
                it.onTimelineChanged(info.timeline, timelineChangeReason)
            }
        }
        listeners.flushEvents()
    }
}
