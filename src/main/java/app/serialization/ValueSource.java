/*
 * Read side keyed by Serializer or descriptor: yields primitives, strings and decoded values, and
 * opens an adapter per StyleDescriptor.
 */
package app.serialization;

import app.text.style.StyleDescriptor;

import app.errors.Serializer;

public interface ValueSource {
    androidx.recyclerview.widget.b_2 createAdapter(StyleDescriptor descriptor);

    Object getValue(Serializer serializer);

    int getIndex();

    String getName();

    long getTimestamp();

    boolean isEnabled();

    float getScale();

    double getRatio();
}
