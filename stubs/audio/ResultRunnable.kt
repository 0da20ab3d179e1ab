// Stand-in for an audio renderer event posted to the listener (a lambda in Media3): kind 1 tells
// the listener that an audio track was initialized with the given configuration.
package audio

import androidx.media3.exoplayer.audio.AudioSink

class ResultRunnable(
    private val dispatcher: AudioEventDispatcher,
    private val value: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> dispatcher.listener?.onAudioTrackInitialized(value as AudioSink.AudioTrackConfig)
        }
    }
}
