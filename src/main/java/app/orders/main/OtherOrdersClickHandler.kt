package app.orders.main

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.maps.util.OrderStatus
import app.order3.OrderType
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

/**
 * Mode 0 expects the clicked View. Any other mode expects a Long that is passed to
 * notifyOrderChanged.
 */
class OtherOrdersClickHandler(val fragment: MainOtherOrdersChildFragment,
                         val mode: Int
): Function1<Any?, Unit> {

    override fun invoke(clickedView: Any?) {
        when (mode) {
            0 -> {
                clickedView as View
                val requestCode = fragment.requestCode
                // With no binding, or a view that is not laid out, the position is NO_POSITION
                // (-1) and the click is ignored.
                val pos = if (fragment.binding != null)
                    fragment.binding!!.recyclerView
                        .getChildLayoutPosition(clickedView) else RecyclerView.NO_POSITION
                if (pos >= 0) {
                    fragment.adapter?.getOrder(pos)?.let {
                        // Canceled orders open nothing.
                        if (it.status != OrderStatus.CANCELED) {
                            // BOOK orders open PoolOrderViewerDialog and all others open
                            // DetailsOrderActivity, both with the order under "EXTRA_ORDER".
                            val intentInt = if (it.originalType == OrderType.BOOK) {
                                Intent(clickedView.context, PoolOrderViewerDialog::class.java)
                                    .putExtra(
                                        "EXTRA_ORDER",
                                        it
                                    )
                            } else {
                                Intent(clickedView.context, DetailsOrderActivity::class.java)
                                    .putExtra(
                                        "EXTRA_ORDER",
                                        it
                                    )
                            }
                            // The result comes back to the child fragment through
                            // MainOrdersFragment's forwarding.
                            fragment.startActivityForResult(intentInt, requestCode)
                        }
                    }
                }

            }
            else -> {
                (clickedView as Long).let {
                    fragment.adapter?.notifyOrderChanged(it)
                }
            }
        }
    }
}
