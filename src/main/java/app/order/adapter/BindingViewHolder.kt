/*
 * Holder whose item view is the binding's textView, not a root layout.
 */
package app.order.adapter

import androidx.recyclerview.widget.RecyclerView
import app.nav.SingleTextBinding

class BindingViewHolder(val binding: SingleTextBinding) : RecyclerView.ViewHolder(binding.textView)
