/*
 * Holds an AddBankCardBinding row, its root cast to ConstraintLayout, with the MultiViewAdapter it
 * belongs to.
 */
package app.rating.history

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.support.AddBankCardBinding

class RatingItemViewHolder(val adapter: MultiViewAdapter, val binding: AddBankCardBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
