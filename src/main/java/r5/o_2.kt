package r5

/** Hands breadcrumbs to the crash reporter [a]. */
interface o_2 {
    val a: Core

    /**
     * The crash reporter: [a] is when it started (wall clock, ms), [o] its background worker
     * ([s5.e_2]); [d] writes [message] to the session log as of [elapsed] ms after the start.
     */
    interface Core {
        val a: Long
        val o: Any?

        fun d(elapsed: Long, message: String)
    }
}
