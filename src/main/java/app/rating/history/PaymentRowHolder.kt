package app.rating.history

import androidx.recyclerview.widget.RecyclerView
import app.di2.QrPayUtils
import app.ui.callbacks.ViewActionListener

/**
 * A payment-method row of [MultiViewAdapter] (mode 2): the row with its check box and title
 * ([binding], kind 7). A click anywhere on the row goes to the adapter's click handler (code 27).
 */
class PaymentRowHolder(
    @JvmField val adapter: MultiViewAdapter,
    @JvmField val binding: QrPayUtils,
) : RecyclerView.ViewHolder(binding.root!!) {

    init {
        itemView.setOnClickListener(ViewActionListener(adapter, 27))
    }
}
