package B1

import androidx.media3.exoplayer.video.VideoRendererEventListener

/**
 * The state of a video renderer that its output listener (app.support.TaggedAdapter) reads and
 * updates.
 */
interface o_2 {

    /** The surface that frames are rendered to, or null when there is none. */
    val Z1: Any?

    /** Dispatches the renderer's events to its listener. */
    val L1: VideoRendererEventListener.EventDispatcher

    /** Whether the first frame has been rendered since the last reset. */
    var c2: Boolean

    /** The listener to wake up when the renderer has work to do, if one is set. */
    val H: WakeupListener?

    /** Counts dropped input and output buffers. */
    fun M0(droppedInputBufferCount: Int, droppedDecoderBufferCount: Int)

    fun interface WakeupListener {
        fun a()
    }
}
