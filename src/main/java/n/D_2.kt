package n

/** A submenu: [z] is the menu it opens from, [A] the item that opens it. */
interface D_2 : l_2 {
    val z: l_2
    val A: n_2
}
