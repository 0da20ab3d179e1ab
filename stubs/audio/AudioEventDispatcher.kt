// Stand-in for Media3's audio renderer event dispatcher (its handler and listener are private in
// the library): the handler that events are posted on (null when nobody listens) and the listener.
package audio

import android.os.Handler
import androidx.media3.exoplayer.audio.AudioRendererEventListener

class AudioEventDispatcher(@JvmField val handler: Handler?, @JvmField val listener: AudioRendererEventListener?)
