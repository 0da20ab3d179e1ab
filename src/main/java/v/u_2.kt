package v

/**
 * The states of a capture session kept as ints: a state's int is its position plus one, so 0
 * stands for no state.
 */
object u_2 {
    private val NAMES = arrayOf(
        "UNINITIALIZED", "INITIALIZED", "GET_SURFACE", "OPENING", "OPENED", "CLOSED", "RELEASING", "RELEASED"
    )

    /** The position of [state] in the list of states. */
    @JvmStatic
    fun l(state: Int): Int {
        if (state == 0) throw NullPointerException("no session state")
        return state - 1
    }

    /** The name of [state]; "null" for no state. */
    @JvmStatic
    fun n(state: Int): String = if (state == 0) "null" else NAMES[state - 1]
}
