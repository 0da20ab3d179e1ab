/*
 * Routes taps on a route-point row to the CreateOrderActivity presenter, which owns the order
 * draft. The presenter is found by casting the adapter's context, and the row is found through the
 * holder's current absoluteAdapterPosition.
 */
package app.order.adapter

import android.view.View
import app.build.BlockStatus
import app.coroutines3.OrderAction
import app.registration2.FileEntry
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

/**
 * Click handler of a route point row: action 0 opens the point, 1 puts the current location into the first point,
 * any other action clears or removes the point.
 */
class OrderActionListener(
    val adapter: PointsAdapter,
    val holder: PointItemHolder,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // If the context is not a CreateOrderActivity, this cast throws.
                val activity = adapter.context as CreateOrderActivity
                // If the row is unbound the position is -1, getOrNull returns null and nothing
                // happens.
                val position = holder.absoluteAdapterPosition
                val presenter = activity.presenter
                // A point opens only when the presenter is not in EDIT mode, or when the order
                // type is FULL.
                if (presenter.mode != OrderAction.EDIT || presenter.orderType == BlockStatus.FULL) {
                    val entry = presenter.draft.items.getOrNull(position)
                    if (entry != null && entry.editable) {
                        // editIndex is set before showItemQuantity, so it already holds this
                        // position when the view reacts.
                        presenter.editIndex = position
                        presenter.viewState.showItemQuantity(entry.address, position)
                    }
                }
            }
            1 -> {
                val activity = adapter.context as CreateOrderActivity
                val position = holder.absoluteAdapterPosition
                val presenter = activity.presenter
                val draft = presenter.draft
                // Only the first row takes the current location. Taps on other rows change
                // nothing.
                if (position == 0) {
                    // With no last known location the draft stays as it is.
                    val location = presenter.gpsLocationProvider.lastLocation()
                    if (location != null) {
                        val customAddress = CreateOrderPresenter.makeCurrentLocationAddress(activity, com.bumptech.glide.d_2.F(location))
                        // The location replaces the first entry, or becomes the only entry when
                        // the draft is empty.
                        if (draft.items.isNotEmpty()) {
                            draft.items[0] = FileEntry(customAddress)
                        } else {
                            draft.items.add(FileEntry(customAddress))
                        }
                        presenter.refreshAddresses()
                    }
                }
            }
            else -> {
                val activity = adapter.context as CreateOrderActivity
                val position = holder.absoluteAdapterPosition
                val presenter = activity.presenter
                val draft = presenter.draft
                // The position must be in range and the entry must have an address.
                if (position >= 0 && position < draft.items.size && draft.items[position].address != null) {
                    // This branch never takes the list below two entries. With 2 entries, clearing
                    // index 1 leaves 2 entries with an empty second one. With 3 entries, index 1
                    // is removed and 2 remain.
                    if (draft.items.size <= 2) {
                        draft.items[position] = FileEntry()
                    } else {
                        draft.items.removeAt(position)
                    }
                    presenter.refreshAddresses()
                }
            }
        }
    }

}
