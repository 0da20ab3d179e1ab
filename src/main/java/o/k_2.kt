package o

import n.l_2
import n.w_2

/**
 * A menu presenter: [c] is the menu it shows, [e] is told when menus close or submenus open,
 * and [y] is the id of the item whose submenu was opened last.
 */
interface k_2 {
    val c: l_2?
    val e: w_2?
    var y: Int
}
