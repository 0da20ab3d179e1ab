/*
 * Holds a row with a title and an action area, and reports taps on the action area to
 * MixedItemAdapter through ClickDispatcher with code 12, passing the row view.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.MixedItemAdapter
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class SimpleHolder(adapter: MixedItemAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val title: FontableTextView
    val actionArea: View

    init {
        this.title = itemView.findViewById<View?>(2131363505) as FontableTextView
        this.actionArea = itemView.findViewById(R.id.action_area)

        // Only the action area gets a listener, so a tap elsewhere on the row is not reported.
        actionArea.setOnClickListener(
            ClickDispatcher(
                12,
                adapter,
                itemView
            )
        )
    }
}
