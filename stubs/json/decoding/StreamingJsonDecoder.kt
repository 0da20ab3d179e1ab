// Stand-in for kotlinx-serialization-json's StreamingJsonDecoder (internal there), on the project's
// own ValueSource: reads the values a Serializer asks for straight from a StringJsonLexer.
// JsonCodec imports it as b_2 and calls [b] (decodeSerializableValue).
package json.decoding

import app.errors.Serializer
import app.serialization.ValueSource
import app.text.style.StyleDescriptor
import json.parsing.StringJsonLexer
import json.parsing.WriteMode

class StreamingJsonDecoder(
    @JvmField val json: Any?,
    @JvmField val mode: WriteMode,
    @JvmField val lexer: StringJsonLexer,
    @JvmField val descriptor: StyleDescriptor
) : ValueSource {

    /** Decodes one value with [loader]. */
    fun b(loader: Serializer): Any? = loader.deserialize(this)

    /**
     * ValueSource types the structure decoder as androidx.recyclerview.widget.b_2, which is not a
     * decoder; structured values can't be handed on through it, so they are reported as malformed.
     */
    override fun createAdapter(descriptor: StyleDescriptor): androidx.recyclerview.widget.b_2 =
        lexer.fail("Structured value '${descriptor.serialName}' can't be read by this decoder")

    override fun getValue(serializer: Serializer): Any? {
        val start = lexer.skipWhitespace()
        if (start != -1 && lexer.source.startsWith("null", start) &&
            (start + 4 == lexer.source.length || lexer.source[start + 4] !in 'a'..'z')
        ) {
            lexer.position = start + 4
            return null
        }
        return serializer.deserialize(this)
    }

    override fun getIndex(): Int = lexer.consumeValue().let { it.toIntOrNull() ?: lexer.fail("Expected an int, but had '$it'") }

    override fun getName(): String = lexer.consumeValue()

    override fun getTimestamp(): Long = lexer.consumeValue().let { it.toLongOrNull() ?: lexer.fail("Expected a long, but had '$it'") }

    override fun isEnabled(): Boolean = lexer.consumeValue().let { it.toBooleanStrictOrNull() ?: lexer.fail("Expected a boolean, but had '$it'") }

    override fun getScale(): Float = lexer.consumeValue().let { it.toFloatOrNull() ?: lexer.fail("Expected a float, but had '$it'") }

    override fun getRatio(): Double = lexer.consumeValue().let { it.toDoubleOrNull() ?: lexer.fail("Expected a double, but had '$it'") }
}
