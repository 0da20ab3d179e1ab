package o7

/** The receiving state of a stream: [w] is its lock; [k] readies the stream to send. */
interface i {
    val w: Any

    /** Readies the stream to send [headers] to [path]. */
    fun k(headers: m7.b0_2, path: String)

    companion object {
        @JvmStatic
        fun k(state: i, headers: m7.b0_2, path: String) {
            state.k(headers, path)
        }
    }
}
