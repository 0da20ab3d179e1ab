package json.parsing

/** Sorts the characters of JSON text into the token classes the lexer works with. */
object LexerUtils {
    const val TC_OTHER: Byte = 0
    const val TC_STRING: Byte = 1
    const val TC_STRING_ESC: Byte = 2
    const val TC_WHITESPACE: Byte = 3
    const val TC_COMMA: Byte = 4
    const val TC_COLON: Byte = 5
    const val TC_BEGIN_OBJ: Byte = 6
    const val TC_END_OBJ: Byte = 7
    const val TC_BEGIN_LIST: Byte = 8
    const val TC_END_LIST: Byte = 9
    const val TC_EOF: Byte = 10
    const val TC_INVALID: Byte = 127

    /** Control characters other than whitespace are invalid; letters, digits and the rest are TC_OTHER. */
    fun tokenClass(c: Char): Byte = when (c) {
        '"' -> TC_STRING
        '\\' -> TC_STRING_ESC
        ' ', '\t', '\n', '\r' -> TC_WHITESPACE
        ',' -> TC_COMMA
        ':' -> TC_COLON
        '{' -> TC_BEGIN_OBJ
        '}' -> TC_END_OBJ
        '[' -> TC_BEGIN_LIST
        ']' -> TC_END_LIST
        else -> if (c < ' ') TC_INVALID else TC_OTHER
    }
}
