/*
 * Holds the title, container and divider views of an order-details section row, looked up once by
 * id when the holder is created.
 */
package app.order.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleText: FontableTextView
    val container: LinearLayout
    val divider: View

    /**
     * A layout lacking any of these ids fails here, since the fields are non-null.
     */
    init {
        titleText = itemView.findViewById(R.id.order_details_section_text)
        container = itemView.findViewById(R.id.order_details_section_container)
        divider = itemView.findViewById(R.id.order_details_section_divider)
    }
}
