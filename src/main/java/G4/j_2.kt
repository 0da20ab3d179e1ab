package G4

/** A view padded by the window insets: m, n and o hold the insets, e() applies them. */
interface j_2 {

    var m: Int

    var n: Int

    var o: Int

    fun e()
}
