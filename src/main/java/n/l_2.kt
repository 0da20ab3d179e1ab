package n

import android.view.MenuItem

/** A menu whose items a popup shows; [k] is the menu at the root of its submenu chain. */
interface l_2 {
    fun k(): l_2

    /** Closes the menu, and every open menu too when [closeAllMenus] is set. */
    fun c(closeAllMenus: Boolean)

    /** Runs [item]'s action with [flags]; true when the action was handled. */
    fun q(item: MenuItem, flags: Int): Boolean
}
