// Stand-in for the analytics listener events that Media3's collector sends (lambdas in the
// library): kind 1 reports a released video decoder by name, kind 3 a released audio decoder by
// name, kind 23 a video codec error, kind 24 that audio playout started advancing (at the
// system time in milliseconds given).
package player

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener

class AnalyticsListenerEvent(
    private val eventTime: AnalyticsListener.EventTime,
    private val value: Any?,
    private val kind: Int
) : ListenerSet.Event<AnalyticsListener> {
    override fun invoke(listener: AnalyticsListener) {
        when (kind) {
            1 -> listener.onVideoDecoderReleased(eventTime, value as String)
            3 -> listener.onAudioDecoderReleased(eventTime, value as String)
            23 -> listener.onVideoCodecError(eventTime, value as Exception)
            24 -> listener.onAudioPositionAdvancing(eventTime, value as Long)
        }
    }
}
