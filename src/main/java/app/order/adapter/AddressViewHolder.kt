package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Row of the close-order address list; the adapter fills its root with the order's addresses. */
class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view)
