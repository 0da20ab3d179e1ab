/*
 * The binding's textView is the row's whole root view.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.nav.SingleTextBinding

class TitleViewHolder(val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.textView)
