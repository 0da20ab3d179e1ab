package primitives

/**
 * The value of each ASCII character as a digit: '0'..'9' give 0..9, 'a'..'z' and 'A'..'Z' give
 * 10..35, every other character -1.
 */
object DigitTable {

    @JvmField
    val digits: ByteArray = ByteArray(128) { code ->
        when (code.toChar()) {
            in '0'..'9' -> (code - '0'.code).toByte()
            in 'a'..'z' -> (code - 'a'.code + 10).toByte()
            in 'A'..'Z' -> (code - 'A'.code + 10).toByte()
            else -> (-1).toByte()
        }
    }
}
