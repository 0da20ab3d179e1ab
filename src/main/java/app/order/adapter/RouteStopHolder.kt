/*
 * Holds a list row's views for CommissionPlanAdapter. A click anywhere on the row goes to a
 * ViewActionListener built with the adapter and code 25. The seven child views are looked up once
 * when the holder is created, so binding code can set them directly.
 */
package app.order.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ViewActionListener

internal class RouteStopHolder(adapter: CommissionPlanAdapter, item_view: View) : RecyclerView.ViewHolder(item_view) {

    init {
        itemView.setOnClickListener(ViewActionListener(adapter, 25))
    }

    val container: LinearLayout = itemView.findViewById(2131362801)
    val titleView: TextView = itemView.findViewById(2131363491)
    val subtitleView: TextView = itemView.findViewById(2131363496)
    val timeView: TextView = itemView.findViewById(2131363488)
    val statusView: TextView = itemView.findViewById(2131363494)
    val priceView: TextView = itemView.findViewById(2131363461)
    val progressBar: ProgressBar = itemView.findViewById(2131363256)
}
