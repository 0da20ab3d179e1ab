/*
 * Holds a shop row with a title, a subtitle and a marker view, and reports a tap on the row to
 * MixedItemAdapter through ClickDispatcher with code 11.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.MixedItemAdapter
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class ShopHolder(adapter: MixedItemAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val title: FontableTextView
    val subtitle: FontableTextView
    val marker: View

    init {
        // The holder itself is passed to the dispatcher, while the other holders here pass their
        // root view.
        itemView.setOnClickListener(
            ClickDispatcher(
                11,
                adapter,
                this
            )
        )

        this.title = itemView.findViewById<View>(2131363339) as FontableTextView
        this.subtitle = itemView.findViewById<View>(2131363330) as FontableTextView
        this.marker = itemView.findViewById(R.id.marker)
    }
}
