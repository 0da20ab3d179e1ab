/*
 * Value object of two strings, two Integers and a label, all nullable; equals and hashCode both
 * use all five fields.
 */
package app.ui.picker;

public final class KeyTuple {
    public final String end;
    public final String start;
    public final Integer value;
    public final Integer zone;
    public final String label;

    /**
     * The short form leaves end and zone null.
     */
    public KeyTuple(String start, Integer value, String label) {
        this(start, null, value, null, label);
    }

    /**
     * Equality is decided by comparing the fields one by one.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof KeyTuple)) {
            return false;
        }
        KeyTuple other = (KeyTuple) obj;
        return java.util.Objects.equals(this.start, other.start) && java.util.Objects.equals(this.end, other.end)
                && java.util.Objects.equals(this.label, other.label) && java.util.Objects.equals(this.value, other.value)
                && java.util.Objects.equals(this.zone, other.zone);
    }

    /**
     * Folds start, end, label, value and zone with a multiplier of 31, counting null as 0; each
     * Integer adds its int value, which equals Integer.hashCode, so equal tuples hash alike.
     */
    public int hashCode() {
        String str = this.start;
        return ((((((((str != null ? str.hashCode() : 0) * 31) + (this.end != null ? this.end.hashCode() : 0)) * 31) + (this.label != null ? this.label.hashCode() : 0)) * 31) + (this.value != null ? this.value.intValue() : 0)) * 31) + (this.zone != null ? this.zone.intValue() : 0);
    }

    /**
     * The argument order differs from the field order: label comes last.
     */
    public KeyTuple(String start, String end, Integer value, Integer zone, String label) {
        this.start = start;
        this.end = end;
        this.label = label;
        this.value = value;
        this.zone = zone;
    }
}
