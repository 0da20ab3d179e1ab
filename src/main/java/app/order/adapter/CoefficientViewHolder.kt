/*
 * Sets up a coefficient card row for OrderAdapter: a ClickDispatcher built with code 18 handles
 * taps on the card, and RatingChangeListener handles rating changes.
 */
package app.order.adapter

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.nav.AddressViewBinding
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.ui.view.CommonCoefficientView
import ru.seltetia.android.pult.ui.view.RateBarView

class CoefficientViewHolder(val owner: OrderAdapter,
                            val binding: AddressViewBinding) : RecyclerView.ViewHolder(binding.root as CardView) {
    /**
     * Action type 0 makes the rating listener pass selected ratings to OrderAdapter.onRate and
     * then reset the bar to zero.
     */
    init {
        itemView.setOnClickListener(
            ClickDispatcher(
                18,
                owner,
                this
            )
        )
        (binding.rateBar as RateBarView).onRatingChanged =
            RatingChangeListener(owner, this, 0)
        // The nested coefficient view's info icon is hidden and takes no layout space in this row.
        val infoIcon: View = ((binding.coefficientView as CommonCoefficientView).binding.infoIcon) as ImageView
        infoIcon.visibility = View.GONE
    }
}
