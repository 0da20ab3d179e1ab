/*
 * The binding root must be a LinearLayout or construction fails, and this holder sets no
 * listeners.
 */
package app.order.adapter

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.support.AddBankCardBinding
import app.ui.adapters.MixedItemAdapter

class SimpleViewHolder(val adapter: MixedItemAdapter, val binding: AddBankCardBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
