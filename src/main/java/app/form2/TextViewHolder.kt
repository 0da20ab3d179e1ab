/*
 * Holds a text row for a TransactionAdapter, looking up its TextView by id and sending taps on the
 * whole row to DispatchClickListener with code 4.
 */
package app.form2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.DispatchClickListener
import app.order.adapter.TransactionAdapter
import ru.seltetia.android.pult.R

class TextViewHolder(adapter: TransactionAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val textView = itemView.findViewById<TextView>(R.id.imageTextView)

    init {
        itemView.setOnClickListener(DispatchClickListener(adapter,4))
    }
}
