package n7

/** Told each time one more of what it counts happens. */
interface w0_2 {
    fun a()
}
