/*
 * Looks up the title, subtitle, price and divider views of a detail row once, when the holder is
 * built, so binding code can set them without searching again. It sets no click listener, and a
 * missing view fails at construction.
 */
package app.order.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.ui.view.FontableTextView

class DetailViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    val titleView: FontableTextView
    val subtitleView: FontableTextView
    val priceView: FontableTextView
    val divider: View

    init {
        val iconView  = itemView.findViewById<ImageView>(2131363103)

        titleView    = itemView.findViewById(2131363493)
        subtitleView = itemView.findViewById(2131363389)
        priceView    = itemView.findViewById(2131363468)
        divider      = itemView.findViewById(2131363031)
    }
}
