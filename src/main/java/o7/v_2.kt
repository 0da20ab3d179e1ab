package o7

import app.model.ImageHolder
import m1.j_2
import okio.Buffer
import java.io.IOException

/**
 * Outbound flow-control state of one stream ([id] 0 stands for the whole connection):
 * [c] is the send window, [a] the data queued while the window is short, [f] whether the queued
 * data ends the stream, [d] the bytes allotted in the current distribution, [g] the controller
 * (its tint holds the connection's state, its extra the frame writer). [e] is the stream itself.
 */
class v_2(@JvmField val g: ImageHolder, @JvmField val id: Int, @JvmField var c: Int, @JvmField val e: Any?) {
    @JvmField val a = Buffer()
    @JvmField var d = 0
    @JvmField var f = false

    /** Adds [delta] to the send window and returns the new window. */
    fun a(delta: Int): Int {
        if (delta > 0 && Int.MAX_VALUE - delta < c) {
            throw IllegalArgumentException("Window size overflow for stream: $id")
        }
        c += delta
        return c
    }

    /** What may be sent now: the smaller of this window and the connection's. */
    private fun writableWindow(): Int = Math.min(c, (g.tint as v_2).c)

    /**
     * Sends [bytes] bytes of [source] in data frames of at most the writer's frame size, taking
     * them from this window and the connection's; the last frame carries [finished].
     */
    fun b(bytes: Int, finished: Boolean, source: Buffer) {
        val writer = g.extra as d_2
        var left = bytes
        do {
            val frameBytes = Math.min(left, writer.maxDataLength())
            (g.tint as v_2).a(-frameBytes)
            a(-frameBytes)
            try {
                writer.data(source.size == frameBytes.toLong() && finished, id, source, frameBytes)
            } catch (ex: IOException) {
                throw RuntimeException(ex)
            }
            left -= frameBytes
        } while (left > 0)
    }

    /**
     * Sends up to [bytes] of the queued data, as far as the windows allow, counting each write in
     * [writeStatus]; returns the bytes sent.
     */
    fun c(bytes: Int, writeStatus: j_2): Int {
        var attempted = 0
        var maxBytes = Math.min(bytes, writableWindow())
        while (a.size > 0 && maxBytes > 0) {
            if (maxBytes >= a.size) {
                val size = a.size.toInt()
                attempted += size
                b(size, f, a)
            } else {
                attempted += maxBytes
                b(maxBytes, false, a)
            }
            writeStatus.increment()
            maxBytes = Math.min(bytes - attempted, writableWindow())
        }
        return attempted
    }
}
