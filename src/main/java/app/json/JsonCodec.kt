/*
 * Decodes one value from a JSON string with a streaming decoder and then requires that only
 * whitespace follows it. decodeFromString skips spaces, tabs, CR and LF by hand, and any other
 * character left after the value makes the lexer fail.
 */
package app.json

import json.decoding.StreamingJsonDecoder
import app.errors.Serializer
import json.JsonConfiguration
import json.decoding.JsonDecodersTaggedDecoder
import json.parsing.LexerUtils
import json.parsing.WriteMode
import json.parsing.StringJsonLexer
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

class JsonCodec {

    public val configuration = JsonConfiguration(1)

    public val serializersModule: SerializersModule = EmptySerializersModule()

    val decoderConfig = JsonDecodersTaggedDecoder(7)

    fun decodeFromString(loader: Serializer, string: String): Any? {
        val lexer = StringJsonLexer(string)
        val input = StreamingJsonDecoder(this, WriteMode.OBJ, lexer, loader.descriptor)
        val tag = input.b(loader)
        // Only whitespace may follow the decoded value
        val source = lexer.source as String
        var pos = lexer.position
        var token: Byte
        while (true) {
            token = TOKEN_EOF
            // A position of -1 or one past the end counts as end of input, and the lexer is moved
            // to the end.
            if (pos == -1 || pos >= source.length) {
                lexer.position = source.length
                break
            }
            val next = pos + 1
            val ch = source[pos]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                // Position is set one past the offending character so the error below can read it
                // at position - 1.
                lexer.position = next
                token = LexerUtils.tokenClass(ch)
                break
            }
            pos = next
        }
        if (token != TOKEN_EOF) {
            lexer.fail("Expected EOF after parsing, but had ${(lexer.source as String)[lexer.position - 1]} instead")
        }
        return tag
    }

    companion object {
        // Token class reported for end of input
        private const val TOKEN_EOF: Byte = 10

        val instance: JsonCodec = JsonCodec()
    }
}
