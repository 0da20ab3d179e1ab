/*
 * Binds a rate-bar row: its RateBarView's onRatingChanged gets a RatingChangeListener made from
 * the PultAdapter and this holder. The casts require a ConstraintLayout root and a RateBarView.
 */
package app.order.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.picker.PultAdapter
import databinding.DialogHolder
import ru.seltetia.android.pult.ui.view.RateBarView

class RateBarHolder(val ratingListener: PultAdapter, val binding: DialogHolder) : RecyclerView.ViewHolder(binding.rootLayout as ConstraintLayout) {
    init {
        (binding.rateBar as RateBarView).onRatingChanged = RatingChangeListener(ratingListener, this, 1)
    }
}
