/*
 * Uses the TaggedAdapter's target, which must be a LabelValueGapView, as the row view.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.support.TaggedAdapter
import ru.seltetia.android.pult.ui.view.LabelValueGapView

internal class LabelValueGapHolder(val binding: TaggedAdapter) : RecyclerView.ViewHolder(binding.target as LabelValueGapView)
