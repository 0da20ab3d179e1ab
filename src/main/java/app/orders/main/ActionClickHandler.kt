package app.orders.main

import ru.seltetia.android.pult.ui.screens.main.orders.MainActiveOrdersChildFragment

/**
 * Retries loading the active orders: kind 0 from the message box, kind 1 from the load error
 * dialog. The list is cleared and loaded again.
 */
class ActionClickHandler(val fragment: MainActiveOrdersChildFragment, val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.presenter.loadOrders(true)
    }
}
