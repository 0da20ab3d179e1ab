package B1

import androidx.media3.common.VideoSize

/**
 * Listener of a video renderer's output: the video size changed, the first frame was rendered, a
 * frame was dropped, and the renderer wants to be woken up. Implemented by
 * app.support.TaggedAdapter.
 */
interface O_2 {

    fun R0(videoSize: VideoSize)

    fun S0()

    fun T0()

    fun U0()
}
