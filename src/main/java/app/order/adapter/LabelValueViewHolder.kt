/*
 * Holder whose item view is the binding root, cast to LabelValueGapView.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogBuilder
import ru.seltetia.android.pult.ui.view.LabelValueGapView

class LabelValueViewHolder(val binding: DialogBuilder) : RecyclerView.ViewHolder(binding.root as LabelValueGapView)
