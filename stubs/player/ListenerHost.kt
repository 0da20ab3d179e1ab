// Stand-in for Media3's video renderer event dispatcher (its listener field is private in the
// library): the video listener that a posted event is delivered to.
package player

import androidx.media3.exoplayer.video.VideoRendererEventListener

class ListenerHost(@JvmField val listener: VideoRendererEventListener)
