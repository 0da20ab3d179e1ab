/*
 * Keeps a row's three-text binding and its adapter, whose itemHeight is read during binding.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.nav.ThreeTextBinding

class TicketViewHolder(
    val adapter: TicketAdapter,
    val binding: ThreeTextBinding
) : RecyclerView.ViewHolder(binding.rootLayout)
