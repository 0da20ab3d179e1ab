/*
 * Finds the icon, title and subtitle views of an inflated row by id when the holder is built, and
 * sends taps on the whole row to a ViewActionListener with the adapter and code 26.
 */
package app.order.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ViewActionListener
import ru.seltetia.android.pult.ui.view.FontableTextView

class OrderItemHolder(listener: StatusAdapter?, view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val iconView = itemView.findViewById<ImageView>(2131363107)
    @JvmField val titleView = itemView.findViewById<FontableTextView>(2131363536)
    @JvmField val subtitleView = itemView.findViewById<FontableTextView>(2131363524)

    init { itemView.setOnClickListener(ViewActionListener(listener, 26)) }
}
