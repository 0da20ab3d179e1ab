package app.database

/**
 * Reads big-endian bit fields from [data] (its first [limit] bytes hold the stream); the
 * position is counted in bits from the start of [data].
 */
class BitReader(val limit: Int, @JvmField var data: ByteArray) {
    private var byteOffset = 0
    private var bitOffset = 0

    fun getPosition(): Int = byteOffset * 8 + bitOffset

    fun setPosition(position: Int) {
        byteOffset = position / 8
        bitOffset = position - byteOffset * 8
    }

    fun skipBits(count: Int) {
        setPosition(getPosition() + count)
    }

    /** Reads [count] bits, up to 32, as an unsigned value (a 32-bit read may come out negative). */
    fun readBits(count: Int): Int {
        var value = 0L
        var left = count
        while (left > 0) {
            val available = 8 - bitOffset
            val take = minOf(left, available)
            val current = data[byteOffset].toInt() and 0xFF
            val bits = (current shr (available - take)) and ((1 shl take) - 1)
            value = (value shl take) or bits.toLong()
            left -= take
            bitOffset += take
            if (bitOffset == 8) {
                bitOffset = 0
                byteOffset++
            }
        }
        return value.toInt()
    }
}
