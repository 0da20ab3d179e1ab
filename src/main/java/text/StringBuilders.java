package text;

/** Small steps of building a string, shared by the toString methods of the media classes. */
public final class StringBuilders {
    /** Appends the last value and the closing text, and returns the whole string. */
    public static String finish(Object value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** A builder holding the two texts, to append the rest to. */
    public static StringBuilder start(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }
}
