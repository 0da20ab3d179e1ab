/*
 * Holds a card that shows one named level bar for RecordAdapter. A tap on the card is reported
 * through ViewActionListener with code 23. bindLevel sets the title, the bar's maximum and
 * progress, and a step size that depends on the maximum.
 */
package app.order.adapter

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.camera.BubbleBinding
import app.ui.callbacks.ViewActionListener
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.color_seekbar.LevelProgressView

class ProgressCardHolder(adapter: RecordAdapter, val binding: BubbleBinding) :
    RecyclerView.ViewHolder(binding.root as CardView) {
    init {
        this.binding.root.setOnClickListener(ViewActionListener(adapter, 23))
    }

    /**
     * The step is 10 when max is above 40 and 5 otherwise, so max 40 gives 5 and max 41 gives 10.
     */
    public fun bindLevel(progress: Int, max: Int, name: String) {
        (this.binding.titleView as FontableTextView).setText(name)
        (this.binding.levelView as LevelProgressView)._max = max
        (this.binding.levelView as LevelProgressView)._progress = progress
        (this.binding.levelView as LevelProgressView)._step = if ((max > 40)) 10 else 5
    }
}
