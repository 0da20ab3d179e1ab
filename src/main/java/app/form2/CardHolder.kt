package app.form2

import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.DispatchClickListener
import app.order.adapter.MultiTypeAdapter
import app.support.AddBankCardBinding

class CardHolder(
    val actions: MultiTypeAdapter,
    val binding: AddBankCardBinding
) : RecyclerView.ViewHolder(binding.root) {
    /** The adapter that made this row, under the name its binding code reads. */
    val owner: MultiTypeAdapter
        get() = actions

    init {
        // Tapping anywhere on the row goes to actions with the code 6.
        itemView.setOnClickListener(DispatchClickListener(actions, 6))
    }
}
