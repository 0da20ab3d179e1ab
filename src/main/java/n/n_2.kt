package n

import android.view.MenuItem

/** A menu item; [a] is its id. */
interface n_2 : MenuItem {
    val a: Int
}
