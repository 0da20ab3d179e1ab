package encoding

object BitmaskEncoder {

    /**
     * Encode a set of IDs (1-based) into a binary bitmask string.
     * The rightmost character stands for ID 1, the leftmost for the largest position.
     * The string has at least 10 characters and position 10 is always "1".
     */
    fun encodeIds(ids: Set<Int>): String {
        // An empty set gives maxId 0, so size is 10 and the result is "1000000000". Example: {1,
        // 3} encodes to "1000000101".
        val maxId = ids.maxOrNull() ?: 0
        val size = maxOf(10, maxId)
        if (size <= 0) return ""
        val sb = StringBuilder(size)
        for (pos in size downTo 1) {
            when {
                pos == 10 -> sb.append("1")
                pos in ids -> sb.append("1")
                else -> sb.append("0")
            }
        }
        return sb.toString()
    }

    /**
     * Decode a binary bitmask string into a set of IDs (1-based).
     * 'a', 'b' or 'c' followed by one, two or three digits stands for that many zeros.
     */
    fun decodeIds(encoded: String): Set<Int> {
        if (encoded.isEmpty()) return emptySet()
        val expanded = StringBuilder()
        // After 'a', 'b' or 'c', that many following characters are read as a zero count. "1b12"
        // expands to "1" followed by twelve zeros. A count that does not parse adds no zeros.
        var expectZeros = 0
        var digits = ""
        for (c in encoded) {
            when (c) {
                'a' -> {
                    expectZeros = 1
                }
                'b' -> {
                    expectZeros = 2
                }
                'c' -> {
                    expectZeros = 3
                }
                else -> {
                    if (expectZeros > 0) {
                        expectZeros--; digits += c
                        if (expectZeros == 0) {
                            val n = digits.toIntOrNull() ?: 0
                            repeat(n) { expanded.append('0') }
                            digits = ""
                        }
                    } else {
                        expanded.append(c)
                    }
                }
            }
        }
        // Reversed so that index 0 is ID 1, matching the rightmost character in encodeIds.
        val bits = expanded.reversed()
        val result = mutableListOf<Int>()
        for (i in bits.indices) {
            val bit = bits[i]
            val pos = i + 1
            // position 10 is reserved and always set, skip it
            if (bit == '1' && pos != 10) {
                result.add(pos)
            }
        }
        return result.toSet()
    }
}
