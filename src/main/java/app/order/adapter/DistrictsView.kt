package app.order.adapter

import android.view.View

/**
 * Click listener of a button of a league feature row: [button] 0 is the primary button, 1 the
 * secondary and 2 the tertiary; each hands the row's feature id to the adapter's callback for
 * that button.
 */
class DistrictsView(
    private val adapter: PointsAdapter,
    private val holder: LeagueFeatureViewHolder,
    private val button: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A row that is being removed has no position, and a header row has no feature.
        val row = adapter.items.getOrNull(holder.bindingAdapterPosition) as? ItemRow ?: return
        adapter.featureCallback(button).invoke(row.item.id)
    }
}
