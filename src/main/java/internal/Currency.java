package internal;

/**
 * Settings checks for the dispatchers: the parallelism a limited view may get, and int settings
 * read from system properties.
 */
public final class Currency {

    private Currency() {
    }

    /** A parallelism level below 1 is refused. */
    public static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }

    /**
     * The system property [name] read as an int, or defaultValue when it is not set. A set value
     * must be a number of at least 1. The flags say which bounds the caller left at their
     * defaults; this reader always applies the default bounds (1 to Integer.MAX_VALUE).
     */
    public static int readIntProperty(int defaultValue, int flags, String name) {
        String value;
        try {
            value = System.getProperty(name);
        } catch (SecurityException e) {
            value = null;
        }
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + value + "'");
        }
        if (parsed < 1) {
            throw new IllegalStateException("System property '" + name + "' should be in range 1.." + Integer.MAX_VALUE + ", but is '" + parsed + "'");
        }
        return parsed;
    }
}
