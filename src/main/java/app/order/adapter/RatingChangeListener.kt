/*
 * Handles rating-bar changes for two adapters, chosen by action type, and passes a selected rating
 * on together with the row's item view.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.picker.PultAdapter
import app.ui.callbacks.RateFranchClickHandler
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.RateBarView

/**
 * Matches the three-argument callback that RateBarView.onRatingChanged takes: the bar, the rating
 * and whether it was selected.
 */
class RatingChangeListener
    (val owner: RecyclerView.Adapter<*>,
     val holder: RecyclerView.ViewHolder,
     val actionType: Int) : Function3<RateBarView, Int, Boolean, Unit> {


    override fun invoke(view: RateBarView, rating: Int, selected: Boolean) {
        when (actionType) {
            0 -> {
                // Type 0 needs an OrderAdapter and a CoefficientViewHolder; any other pair makes
                // these casts throw.
                val orderAdapter = owner as OrderAdapter
                val coefficientHolder = holder as CoefficientViewHolder
                if (selected) {
                    orderAdapter.onRate.invoke(coefficientHolder.itemView, rating)
                }
                // The bar only reports the choice; it is cleared right away
                view.setRating(0.0f)
            }

            else -> {
                // Any other type needs a PultAdapter and a RateBarHolder, and the rating goes to
                // the callback in filtered.
                val pultAdapter = owner as PultAdapter
                val rateHolder = holder as RateBarHolder
                // The hint below is updated even when nothing is selected: it shows at rating 0
                // and becomes INVISIBLE, keeping its space, at a rating such as 3.
                if (selected) {
                    (pultAdapter.filtered as RateFranchClickHandler).invoke(rateHolder.itemView, rating)
                }
                (rateHolder.binding.hintView as FontableTextView).visibility =
                    if (rating > 0) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
