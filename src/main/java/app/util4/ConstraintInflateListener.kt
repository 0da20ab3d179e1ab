/*
 * Reacts to a ViewStub inflating: passes presenter, order and inflated view to d_2.w, then makes
 * the barrier in layoutHolder also reference orderReward.
 */
package app.util4

import android.view.View
import android.view.ViewStub
import app.nav.PaymentDetailsBinding
import app.order3.Order
import app.util4.OrderActionListener
import com.bumptech.glide.d_2
import ru.seltetia.android.pult.R

class ConstraintInflateListener(
    val binding: Order,
    val layoutHolder: PaymentDetailsBinding,
    val presenter: OrderActionListener
) : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub, inflated: View) {
        d_2.w(presenter, binding, inflated)
        val hideIcons = layoutHolder.barrier
        val ids = hideIcons.referencedIds
        // The check keeps orderReward from being appended twice if the listener runs again.
        if (R.id.orderReward !in ids) {
            hideIcons.referencedIds = ids + R.id.orderReward
        }

    }
}
