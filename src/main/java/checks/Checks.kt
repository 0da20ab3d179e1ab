package checks

/** Precondition checks and small membership tests. */
object Checks {

    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }

    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }

    @JvmStatic
    fun checkState(message: String?, expression: Boolean) {
        if (!expression) throw IllegalStateException(message)
    }

    /** True when [value] equals one of [options]. */
    @JvmStatic
    fun <T> isAnyOf(value: T, options: Array<out T>): Boolean = options.contains(value)

    /** True when there is an object to use. */
    @JvmStatic
    fun isUsable(value: Any?): Boolean = value != null
}
