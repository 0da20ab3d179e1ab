/*
 * Holds a header row; label is the root view when the root is a TextView, otherwise null.
 */
package app.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
    val label: TextView? = view as? TextView
}
