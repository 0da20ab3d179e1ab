/*
 * Finds three text views by id when built and wires a ClickDispatcher with code 16, the adapter
 * and the row to an image inside the row, not to the whole row. A missing image view throws
 * NullPointerException here.
 */
package app.order.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.picker.PultAdapter
import app.ui.click.ClickDispatcher
import ru.seltetia.android.pult.ui.view.FontableTextView

class ThreeTextHolder(
    adapter: PultAdapter?,
    item_view: View
): RecyclerView.ViewHolder(item_view) {
    @JvmField val titleView = item_view.findViewById<FontableTextView>(2131363473)
    @JvmField val subtitleView = item_view.findViewById<FontableTextView>(2131363471)
    @JvmField val detailView = item_view.findViewById<FontableTextView>(2131363472)

    init { item_view.findViewById<ImageView>(2131362878).setOnClickListener(ClickDispatcher(16, adapter, item_view)) }
}
