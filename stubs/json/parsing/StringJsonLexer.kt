// Stand-in for kotlinx-serialization-json's StringJsonLexer (internal there): reads JSON text held
// in [source] from [position] on, and reports malformed input through [fail].
package json.parsing

class StringJsonLexer(@JvmField val source: CharSequence) {
    /** Index of the next character to read. */
    @JvmField
    var position: Int = 0

    /** Skips whitespace; returns the index of the next other character, or -1 at the end. */
    fun skipWhitespace(): Int {
        var pos = position
        while (pos < source.length && LexerUtils.tokenClass(source[pos]) == LexerUtils.TC_WHITESPACE) pos++
        position = pos
        return if (pos < source.length) pos else -1
    }

    /** Reads one quoted string or unquoted literal and returns its text. */
    fun consumeValue(): String {
        if (skipWhitespace() == -1) fail("Expected a value, but had the end of input")
        if (source[position] != '"') {
            val start = position
            while (position < source.length && LexerUtils.tokenClass(source[position]) == LexerUtils.TC_OTHER) position++
            if (start == position) fail("Expected a value, but had '${source[position]}'")
            return source.substring(start, position)
        }
        val out = StringBuilder()
        position++
        while (true) {
            if (position >= source.length) fail("Unterminated string")
            val ch = source[position++]
            when (ch) {
                '"' -> return out.toString()
                '\\' -> {
                    if (position >= source.length) fail("Unterminated escape")
                    when (val esc = source[position++]) {
                        'n' -> out.append('\n')
                        't' -> out.append('\t')
                        'r' -> out.append('\r')
                        'b' -> out.append('\b')
                        'f' -> out.append('\u000C')
                        'u' -> {
                            if (position + 4 > source.length) fail("Unterminated escape")
                            out.append(source.substring(position, position + 4).toInt(16).toChar())
                            position += 4
                        }
                        else -> out.append(esc)
                    }
                }
                else -> out.append(ch)
            }
        }
    }

    /** Stops decoding with [message], naming the offset it was found at. */
    fun fail(message: String): Nothing =
        throw IllegalArgumentException("Unexpected JSON token at offset $position: $message\nJSON input: $source")
}
