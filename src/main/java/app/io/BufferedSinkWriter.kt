package app.io

import okio.Buffer

/** The buffer a sink writes into ([buffer]) and the size of its write buffer ([bufferSize]). */
class BufferedSinkWriter(@JvmField val buffer: Buffer, @JvmField val bufferSize: Int)
