package app.arch

/** Maps one value to another. */
interface ValueFunction {
    fun apply(input: Any?): Any?
}
