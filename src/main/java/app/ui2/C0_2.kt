package app.ui2

import android.view.MenuItem
import n.l_2
import n.n_2

/** Told when the pointer leaves ([d]) or rests on ([o]) an item of a popup menu. */
interface C0_2 {
    fun d(menu: l_2, item: MenuItem)

    fun o(menu: l_2, item: n_2)
}
