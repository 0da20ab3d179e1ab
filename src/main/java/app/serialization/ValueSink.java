/*
 * Receives per-descriptor fields: clear, put an indexed field through a Serializer, or test
 * presence.
 */
package app.serialization;

import app.text.style.StyleDescriptor;

import app.errors.Serializer;

public interface ValueSink {
    void clear(StyleDescriptor descriptor);

    void putField(StyleDescriptor descriptor, int i, Serializer serializer, Object obj);

    boolean hasField(StyleDescriptor descriptor);
}
