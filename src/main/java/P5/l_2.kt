package P5

/** Dismisses a shown in-app message. */
fun interface l_2 {
    fun c()
}
