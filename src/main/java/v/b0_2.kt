package v

/**
 * A camera capture session while it opens: [a] is the lock its state is read under, [i] the
 * state (see [u_2]), [d] the opener that is stopped when opening fails, and [d] () finishes
 * closing the session.
 */
interface b0_2 {
    val a: Any
    val i: Int
    val d: Opener

    fun d()

    /** Opens the session's surfaces; [u] stops any opening under way. */
    interface Opener {
        fun u(): Boolean
    }
}
