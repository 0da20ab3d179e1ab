package listeners

import app.dialogs.RateOrderDialog
import android.view.View
import app.orders.main.OtherOrdersClickHandler
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment

/**
 * The rating stars of an order row in the orders list: opens the fragment's rating dialog for the
 * order with the tapped rating. The dialog is made once and reused; when an order is rated it
 * hands the order's id to OtherOrdersClickHandler (mode 1), which redraws that row. [kind] 11 is the
 * rating of the completed and cancelled orders lists, the only one that uses this listener.
 */
class OrderActionListener(
    private val fragment: MainOtherOrdersChildFragment,
    private val kind: Int,
) : (View, Int) -> Unit {

    /** The adapter hands the rated row's view; its order is found by the row's position. */
    override fun invoke(row: View, rating: Int) {
        val binding = fragment.binding ?: return
        val position = binding.recyclerView.getChildLayoutPosition(row)
        if (position < 0) return
        val order = fragment.adapter?.getOrder(position) ?: return
        if (fragment.dialog == null) {
            fragment.dialog = RateOrderDialog(fragment.requireContext(), OtherOrdersClickHandler(fragment, 1))
        }
        fragment.dialog?.setRating(rating, order.orderId)
    }
}
