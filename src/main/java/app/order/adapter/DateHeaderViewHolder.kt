/*
 * Holds a header's title view, which may be absent. ChatAdapter writes to it through ?., so a
 * missing view leaves the header blank.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.ui.view.FontableTextView

class DateHeaderViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    val titleView: FontableTextView? = rootView.findViewById(2131362970)

}
