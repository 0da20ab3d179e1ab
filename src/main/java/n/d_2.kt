package n

import app.map3.DelegatingCallbacks

/**
 * Work that a hover listener posts. Kind 0, a hover that rests on [item] of [menu]: the menu
 * shown after [menu] ([next], when there is one) is closed, and the item's submenu is opened
 * when the item is enabled and has one. The listener's delegate is the popup ([f_2]).
 */
class d_2(
    private val kind: Int,
    private val listener: DelegatingCallbacks,
    private val next: e_2?,
    private val item: n_2,
    private val menu: l_2
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val popup = listener.delegate as f_2
                if (next != null) {
                    popup.B = true
                    next.b.c(false)
                    popup.B = false
                }
                if (item.isEnabled && item.hasSubMenu()) {
                    menu.q(item, 4)
                }
            }
        }
    }
}
