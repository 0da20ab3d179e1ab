package app.io

import android.util.Log
import java.io.Closeable
import java.io.InputStream

/** Small helpers for reading and closing streams. */
object StreamUtils {

    private const val TAG = "StreamUtils"

    /** The whole stream read as UTF-8 text. The stream is left open. */
    @JvmStatic
    fun readStream(stream: InputStream): String = stream.bufferedReader(Charsets.UTF_8).readText()

    /** Closes [closeable] if it is not null; a failure is logged with [message] and not thrown. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            Log.w(TAG, message, e)
        }
    }
}
