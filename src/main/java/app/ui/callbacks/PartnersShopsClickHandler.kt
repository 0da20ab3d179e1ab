/*
 * Resolves a clicked row of the partners shops list to a shop and asks the presenter's view state
 * to show it. Both kinds take the row's adapter position, read the ProductOption at that position
 * from the adapter's items and match its product id against presenter.shops. Any kind other than 0
 * also needs a matching partner shop before showing details.
 */
package app.ui.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.ProductOption
import app.model5.LocationInfo
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity

class PartnersShopsClickHandler(
    val activity: PartnersShopsActivity,
    val kind: Int
) : Function1<View, Unit> {

    override fun invoke(p1: View) {
        val activity = this.activity
        when (kind) {
            0 -> {
                val recyclerView = activity.binding.recyclerView
                val position = (p1.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                // Negative positions are ignored. A position past the end of items, a missing
                // adapter or a missing product yields null, and then nothing happens.
                if (position >= 0) {
                    val adapter = activity.adapter
                    val option = adapter?.let { current -> (current.items as ArrayList<*>).getOrNull(position) as ProductOption? }
                    val locationId: Int? = option?.product?.first
                    if (locationId != null) {
                        val presenter = activity.presenter
                        val products: List<LocationInfo> = presenter.shops
                        val location: LocationInfo? = null
                        // The first shop whose first field equals the product id is shown along
                        // with presenter.pendingCount, and when no shop matches, nothing is shown.
                        val firstMatch = products.firstOrNull { it.first == locationId } ?: location
                        if (firstMatch != null) {
                            val viewState = presenter.viewState
                            val selectedCategories = presenter.pendingCount
                            viewState.showItemAt(firstMatch, selectedCategories)
                        }
                    }
                }
            }

            else -> {
                val recyclerView = activity.binding.recyclerView
                val position = (p1.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (position >= 0) {
                    val adapter = activity.adapter
                    val option = adapter?.let { current -> (current.items as ArrayList<*>).getOrNull(position) as ProductOption? }
                    val locationId: Int? = option?.product?.first
                    if (locationId != null) {
                        val presenter = activity.presenter
                        val products: List<LocationInfo> = presenter.shops
                        // Two lookups must succeed: first the shop whose first equals the product
                        // id, then the first partner shop whose status equals that same id. For id
                        // 7, this needs a shop with first 7 and a partner shop with status 7.
                        val location: LocationInfo? = presenter.shops.firstOrNull { it.first == locationId }
                        val product = location?.let { targetLocation ->
                            presenter.partnerShops.firstOrNull { it.status == targetLocation.first }
                        }
                        if (location != null && product != null) {
                            presenter.viewState.showDetails(location.name, product)
                        }
                    }
                }
            }
        }
    }
}
