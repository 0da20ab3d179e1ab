/*
 * Holds a row with a title, three icons and a divider, and gives it two click paths into the
 * picker adapter: a tap on the row goes through ViewActionListener with code 24, and a tap on the
 * right icon goes through ClickDispatcher with code 10 and the row view.
 */
package app.order.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.picker.PultAdapter
import app.ui.callbacks.ViewActionListener
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class ActionButtonsHolder(pultAdapter: PultAdapter, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val title: FontableTextView = itemView.findViewById(R.id.title)
    val leftIcon: ImageView = itemView.findViewById(R.id.leftIcon)
    val centerIcon: ImageView = itemView.findViewById(R.id.centerIcon)
    val rightIcon: ImageView = itemView.findViewById(R.id.rightIcon)
    val divider = itemView.findViewById<View>(R.id.divider)

    init {
        itemView.setOnClickListener(ViewActionListener(pultAdapter, 24))

        val dispatcher = ClickDispatcher(
            10,
            pultAdapter,
            itemView
        )
        // The right icon has its own listener, so its taps are handled there and do not reach the
        // row listener.
        rightIcon.setOnClickListener(dispatcher)
    }
}
