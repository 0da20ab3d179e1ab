/*
 * Write side: typed put methods for primitives and strings, Serializer-encoded values, reset, and
 * openField, which returns a ValueSink for a descriptor.
 */
package app.serialization;

import app.text.style.StyleDescriptor;

import app.errors.Serializer;

public interface ValueWriter {
    ValueSink openField(StyleDescriptor styleDescriptor);

    void putValue(Serializer serializer, Object obj);

    void reset();

    void putDouble(double value);

    void putFloat(float value);

    void putInt(int value);

    void putLong(long value);

    void putString(String value);
}
