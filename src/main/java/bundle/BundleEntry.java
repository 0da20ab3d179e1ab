/*
 * Pairs a bundle key with its value for frame traces. describe prints the key and the value's
 * class name, and because it calls getClass the value must be non-null.
 */
package bundle;

public final class BundleEntry {
    public final String key;
    public final Object value;

    public BundleEntry(Object obj, String str) {
        this.value = obj;
        this.key = str;
    }

    public final String describe() {
        return "[" + this.key + ", " + BundleNames.className(this.value.getClass()) + "]";
    }

    @Override
    public final String toString() {
        return describe();
    }
}
