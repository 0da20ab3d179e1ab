/*
 * Holds one chart row's views, found once at creation: the label text and the FrameLayout into
 * which the adapter stacks segment bars.
 */
package app.lorrabex.adapters

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class BarChartViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  val label: FontableTextView = view.requireViewById(R.id.label)

  val segmentContainer: FrameLayout = view.requireViewById(R.id.segments_container)
}
