package app.order.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.ui.view.BadgeView

/**
 * A click is dispatched with code 21 and the holder itself. A long click goes to
 * LongClickHandler with code 2.
 */
internal class BadgeHolder(adapter: ProfileMenuAdapter, view: View) : RecyclerView.ViewHolder(view) {

    init {
        itemView.setOnClickListener(ClickDispatcher(21, this, adapter))
        itemView.setOnLongClickListener(LongClickHandler(adapter, this, 2))
    }

    val nameView: TextView = itemView.findViewById(2131362987)
    val iconView: ImageView = itemView.findViewById(2131362986)
    val badgeView: BadgeView = itemView.findViewById(2131362983)
}
