// Stand-in for the serialization library's nullable serializer wrapper, on the project's own
// Serializer interface: it makes a serializer accept null, with a descriptor marked nullable, and
// hands values (null included) on to the value source and writer. Own code, written from its
// caller cache.DescriptorCacheUtils.
package serializers

import app.errors.Serializer
import app.serialization.ValueSource
import app.serialization.ValueWriter
import app.text.style.StyleDescriptor

class NullableSerializer(val serializer: Serializer) : Serializer {

    private val nullableDescriptor = NullableDescriptor(serializer.descriptor)

    override fun getDescriptor(): StyleDescriptor = nullableDescriptor

    override fun deserialize(source: ValueSource): Any? = source.getValue(serializer)

    override fun serialize(writer: ValueWriter, value: Any?) {
        writer.putValue(serializer, value)
    }

    /** [original] under a nullable name, answering as it does otherwise. */
    private class NullableDescriptor(val original: StyleDescriptor) : StyleDescriptor by original {
        override fun isNullable(): Boolean = true

        override fun getSerialName(): String = original.serialName + "?"
    }
}
