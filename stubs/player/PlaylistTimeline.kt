// Stand-in for Media3's playlist timeline (package-private in the library): one timeline made of
// the child timelines of the playlist's items, in playlist order.
package player

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.ForwardingTimeline

class PlaylistTimeline(@JvmField val timelines: Array<Timeline>, combined: Timeline) : ForwardingTimeline(combined)
