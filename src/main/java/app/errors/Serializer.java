/*
 * Contract for reading an object from a ValueSource, writing one to a ValueWriter, and exposing
 * the StyleDescriptor that goes with them.
 */
package app.errors;

import app.serialization.ValueSource;
import app.serialization.ValueWriter;
import app.text.style.StyleDescriptor;

public interface Serializer {
    Object deserialize(ValueSource source);

    StyleDescriptor getDescriptor();

    void serialize(ValueWriter writer, Object value);
}
