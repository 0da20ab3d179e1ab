package app.source

import android.media.MediaDataSource
import java.nio.ByteBuffer

/** Media held in memory, read by position from a [ByteBuffer] (API 23+). */
class ByteBufferSource(private val buffer: ByteBuffer) : MediaDataSource() {

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        val source = this.buffer
        if (position >= source.limit()) {
            return -1
        }
        source.position(position.toInt())
        val length = minOf(size, source.remaining())
        source.get(buffer, offset, length)
        return length
    }

    override fun getSize(): Long = buffer.limit().toLong()

    /** The buffer belongs to the caller; closing leaves it readable for another source. */
    override fun close() = Unit
}
