package app.qrencoder

/** One Reed-Solomon block of a QR code: its data bytes and the error correction bytes computed for them. */
class BlockPair(val dataBytes: ByteArray, val ecBytes: ByteArray)
