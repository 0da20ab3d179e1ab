/*
 * Holds references to a row's text views. Kotlin runs the property initializers and the init block
 * in the order they are declared, so the lookups happen in that order: titleView, subtitleView,
 * the discarded textValue lookup, then extraView.
 */
package app.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R

class TextViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    val titleView      = itemView.findViewById<TextView>(R.id.rightTextView)
    val subtitleView   = itemView.findViewById<TextView>(2131363552)

    init {
        // looked up but not kept
        itemView.findViewById<TextView>(R.id.textValue)
    }

    val extraView      = itemView.findViewById<TextView>(2131363376)
}
