package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class ValueItemViewHolder(viewItem: PaymentMethodAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val titleText: FontableTextView = itemView.findViewById(R.id.order_details_title)
    val subtitleText: FontableTextView = itemView.findViewById(R.id.order_details_description)
    val valueText: FontableTextView = itemView.findViewById(R.id.order_details_value)
    val divider: View = itemView.findViewById(R.id.order_details_divider)

    init {
        // When enabled, left and right padding are zeroed while the layout's top and bottom
        // padding are kept.
        if (viewItem.paddingEnabled) {
            val paddingTop: Int = itemView.paddingTop
            itemView.setPadding(0, paddingTop, 0, itemView.paddingBottom)
        }
    }
}
