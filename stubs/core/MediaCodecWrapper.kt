// Stand-in for the media player's asynchronous codec adapter (Media3 keeps
// AsynchronousMediaCodecAdapter's constructor private): a codec with its queueing thread, its
// callback and the provider of its output surface. Own code, written from its caller
// app.camera3.ComponentHolder (createCodec: build, configure, release on failure).
package core

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.HandlerThread
import android.view.Surface
import codec.CodecCallbackHandler
import surfaces.SurfaceProvider

class MediaCodecWrapper(
    @JvmField val codec: MediaCodec,
    private val queueingThread: HandlerThread,
    private val callback: CodecCallbackHandler,
    @JvmField val surfaceProvider: SurfaceProvider?,
) {
    private var started = false
    private var released = false

    /** Stops and frees the codec and its threads; a second call does nothing. */
    fun release() {
        if (released) return
        released = true
        try {
            if (started) {
                codec.stop()
            }
        } finally {
            codec.release()
            callback.shutdown()
            queueingThread.quit()
        }
    }

    companion object {
        /**
         * Hooks [wrapper]'s callback up, configures its codec with [format], [surface], [crypto]
         * and [flags], and starts it.
         */
        @JvmStatic
        fun configure(wrapper: MediaCodecWrapper, format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
            wrapper.callback.initialize()
            wrapper.codec.configure(format, surface, crypto, flags)
            wrapper.queueingThread.start()
            wrapper.codec.start()
            wrapper.started = true
        }
    }
}
