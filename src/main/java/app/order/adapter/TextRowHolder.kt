/*
 * Caches the title, subtitle and detail text views of one row, looked up once by id when the
 * holder is created.
 */
package app.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R

class TextRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = itemView.findViewById(R.id.text_title)
    val subtitleText: TextView = itemView.findViewById(R.id.text_subtitle)
    val detailText: TextView = itemView.findViewById(R.id.text_detail)
}
