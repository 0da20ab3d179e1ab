package app.parser

/** Turns the bytes of a subtitle sample into its cues. */
interface ProtoParser {
    fun parse(data: ByteArray, offset: Int, length: Int): List<CharSequence>
}
