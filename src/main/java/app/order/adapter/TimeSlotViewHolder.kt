package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class TimeSlotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Lookups run once per holder, and all three ids must exist in the layout.
     */
    val titleText: FontableTextView = itemView.findViewById(R.id.order_details_2_item_title)
    val subtitleText: FontableTextView = itemView.findViewById(R.id.order_details_2_item_values)
    val valueText: FontableTextView = itemView.findViewById(R.id.order_details_2_item_value)
}
