package n

import android.os.Handler

/**
 * A popup that shows a menu and its submenus side by side: [f] posts the delayed hover work,
 * [h] holds the shown menus ([e_2]) from the outermost in, and [B] is set while a menu is closed
 * on the way to another, so that the popup closes it at once.
 */
interface f_2 {
    val f: Handler
    val h: List<Any?>
    var B: Boolean
}
