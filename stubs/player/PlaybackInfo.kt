// Stand-in for Media3's package-private playback info: the timeline being played, the period in
// it, and the requested and current positions (in microseconds).
package player

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource

class PlaybackInfo(
    @JvmField val timeline: Timeline,
    @JvmField val periodId: MediaSource.MediaPeriodId,
    @JvmField val requestedPositionUs: Long,
    @JvmField val positionUs: Long
)
