// Stand-in for kotlinx-serialization-json's tagged-decoder settings that JsonCodec keeps as
// decoderConfig: a bit mask of the decoder options in force.
package json.decoding

class JsonDecodersTaggedDecoder(
    /** The decoder options turned on, one bit each. */
    @JvmField val flags: Int
)
