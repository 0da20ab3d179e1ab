package Y2

/** A continuation's holder: [c] is what it continues for (the crash reporter's controller). */
interface s_2 {
    val c: Any?
}
