/*
 * Looks up the icon and the label once when the holder is built, so binding code need not search
 * the row layout again.
 */
package app.order.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class ImageTextViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val iconView: ImageView = itemView.findViewById(R.id.icon_view)
    val labelView: FontableTextView = itemView.findViewById(R.id.label_view)
}
