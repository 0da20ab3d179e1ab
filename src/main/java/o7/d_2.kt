package o7

import okio.Buffer

/** Writes the frames of a multiplexed connection; [flush] pushes out what was written. */
interface d_2 {

    /** The largest payload one data frame may carry. */
    fun maxDataLength(): Int

    /** Writes [byteCount] bytes of [source] as one data frame of stream [streamId]. */
    fun data(endOfStream: Boolean, streamId: Int, source: Buffer, byteCount: Int)

    fun flush()
}
