// Stand-in for kotlinx-serialization-json's JsonConfiguration (the settings a Json instance decodes
// with); JsonCodec builds it from a bit mask of the settings it turns on.
package json

class JsonConfiguration(
    /** The settings turned on, one bit each. */
    @JvmField val flags: Int
)
