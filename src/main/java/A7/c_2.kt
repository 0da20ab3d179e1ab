package A7

/**
 * A function on one value, and a consumer of one value. Implemented by app.support.TaggedAdapter.
 */
interface c_2 {

    fun apply_2(obj: Any?): Any?

    fun B(obj: Any?)
}
