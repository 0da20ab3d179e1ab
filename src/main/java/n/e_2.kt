package n

/** One menu shown by a cascading popup; [b] is the menu. */
interface e_2 {
    val b: l_2
}
