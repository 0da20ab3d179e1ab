package pool

import events.OrderCanceledEvent
import events.OrderClosedEvent
import events.OrderEvent
import events.OrderUpdateEvent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter

/**
 * Applies an order event to the pre-order pool shown by [presenter]: an updated order replaces its
 * copy in the list, a closed or canceled order leaves it; the list is then filtered again.
 */
class PoolEventTask(
    private val event: OrderEvent,
    private val presenter: LorvoDexPresenter,
    private val completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val orders = presenter.orders
        val changed = when (event) {
            is OrderUpdateEvent -> {
                val index = orders.indexOfFirst { it.orderId == event.order.orderId }
                if (index >= 0) orders[index] = event.order
                index >= 0
            }
            is OrderClosedEvent -> orders.removeAll { it.orderId == event.orderId }
            is OrderCanceledEvent -> orders.removeAll { it.orderId == event.orderId }
            else -> false
        }
        if (changed) {
            presenter.viewState.runOnView { presenter.applyFilters() }
        }
    }
}
