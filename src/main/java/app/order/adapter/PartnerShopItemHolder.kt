package app.order.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ViewActionListener
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * The button and the whole row both report to confirmationView, with codes 20 and 29 so the two
 * taps can be told apart.
 */
class PartnerShopItemHolder(
    confirmationView: RecordAdapter,
    view: View
) : RecyclerView.ViewHolder(view) {

    val titleView      = itemView.findViewById<FontableTextView>(R.id.rightTextView)
    val iconView       = itemView.findViewById<View>(R.id.leftView)
    val actionButton   = itemView.findViewById<View>(R.id.actionButton)
    val subtitleView   = itemView.findViewById<TextView>(2131363551)

    init {
        // looked up but not kept
        itemView.findViewById<FontableTextView>(2131363524)
        // ClickDispatcher also receives this holder, which the row listener does not.
        actionButton.setOnClickListener(
            ClickDispatcher(
                20,
                confirmationView,
                this
            )
        )
        itemView.setOnClickListener(
            ViewActionListener(
                confirmationView,
                29
            )
        )
    }
}
