package n

/** Told when a menu closes ([c]) and when a submenu opens ([e], true when it took the submenu). */
interface w_2 {
    fun c(menu: l_2, allMenusAreClosing: Boolean)

    fun e(subMenu: l_2): Boolean
}
