package app.text

/**
 * Small string-building helpers: each joins its parts in the order the message reads, e.g.
 * builderWithInts("[", 1, 2, ",", ",") gives "[1,2,".
 */
object StringFormatter {

    @JvmStatic
    fun concat(first: String?, second: String?): String = first + second

    @JvmStatic
    fun concat(first: String?, second: String?, third: String?): String = first + second + third

    @JvmStatic
    fun format(first: String?, second: String?): String = first + second

    @JvmStatic
    fun join(first: String?, second: String?): String = first + second

    @JvmStatic
    fun d(first: String?, second: String?): String = first + second

    /** prefix + value + suffix */
    @JvmStatic
    fun formatInt(value: Int, prefix: String?, suffix: String?): String = prefix + value + suffix

    /** A builder holding text1 + first + text2 + second + text3. */
    @JvmStatic
    fun builderWithInts(text1: String?, first: Int, second: Int, text2: String?, text3: String?): StringBuilder =
        StringBuilder().append(text1).append(first).append(text2).append(second).append(text3)

    @JvmStatic
    fun formatTwoInts(text1: String?, first: Int, second: Int, text2: String?, text3: String?): StringBuilder =
        builderWithInts(text1, first, second, text2, text3)

    @JvmStatic
    fun formatBuilder(text1: String?, first: Int, second: Int, text2: String?, text3: String?): StringBuilder =
        builderWithInts(text1, first, second, text2, text3)

    /** A builder holding the five parts in order. */
    @JvmStatic
    fun joinFields(a: String?, b: String?, c: String?, d: String?, e: String?): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)

    @JvmStatic
    fun newBuilder(a: String?, b: String?, c: String?, d: String?, e: String?): StringBuilder =
        joinFields(a, b, c, d, e)

    /**
     * The ordinal of an enum value stored as an int: the stored value is the ordinal plus one, so
     * that 0 can stand for null.
     */
    @JvmStatic
    fun ordinalOf(value: Int): Int = value - 1
}
