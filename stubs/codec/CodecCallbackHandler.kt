// Stand-in for the media player's asynchronous codec callback (Media3 keeps
// AsynchronousMediaCodecCallback package-private): receives the codec's events on its own thread
// and keeps the free buffers, the last output format and the last error. Own code, written from
// its callers app.camera3.ComponentHolder and core.MediaCodecWrapper.
package codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import java.util.ArrayDeque

class CodecCallbackHandler(
    private val codec: MediaCodec,
    private val callbackThread: HandlerThread,
) : MediaCodec.Callback() {

    private val lock = Any()
    private val inputBuffers = ArrayDeque<Int>()
    private val outputBuffers = ArrayDeque<Int>()
    private var outputFormat: MediaFormat? = null
    private var error: MediaCodec.CodecException? = null

    /** Starts the callback thread and has the codec report to it; runs before configure. */
    fun initialize() {
        callbackThread.start()
        codec.setCallback(this, Handler(callbackThread.looper))
    }

    /** Stops the callback thread; the codec has been released. */
    fun shutdown() {
        callbackThread.quit()
    }

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        synchronized(lock) { inputBuffers.add(index) }
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        synchronized(lock) { outputBuffers.add(index) }
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        synchronized(lock) { error = e }
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        synchronized(lock) { outputFormat = format }
    }
}
