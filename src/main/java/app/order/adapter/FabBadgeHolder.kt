/*
 * Holds a grid cell with a title, a FAB, a badge and a "new" indicator for ActionGridAdapter. A
 * tap is reported through ClickDispatcher with code 13. A long press goes through LongClickHandler
 * with kind 0, which calls the adapter's onLongClick with this cell view.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.BadgeView
import ru.seltetia.android.pult.ui.view.FontableTextView
import view.hierarchy.ViewPaddingUtils

class FabBadgeHolder(adapter: ActionGridAdapter, view: View) :
    RecyclerView.ViewHolder(view) {
    val title: FontableTextView = itemView.findViewById<View>(2131363139) as FontableTextView
    val fab: FloatingActionButton = itemView.findViewById(R.id.fab)
    val badge: BadgeView = itemView.findViewById<View>(R.id.badge) as BadgeView
    val indicator: View = itemView.findViewById(R.id.newIndicator)

    init {
        // The FAB is made non-clickable and non-focusable so its touches fall through to the cell
        // view, whose listeners below handle both the tap and the long press.
        this.fab.isClickable = false
        this.fab.isFocusable = false

        view.setOnClickListener(
            ClickDispatcher(
                13,
                adapter,
                view
            )
        )

        // LongClickHandler with kind 0 returns true, so the long press counts as consumed and does
        // not also fire the tap listener.
        view.setOnLongClickListener(
            LongClickHandler(
                adapter,
                view,
                0
            )
        )

        // Keep the badge and the indicator drawn above the FAB
        ViewPaddingUtils.setElevation(badge, 100f)
        ViewPaddingUtils.setElevation(indicator, 100f)
    }
}
