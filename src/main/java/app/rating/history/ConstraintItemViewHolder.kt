/*
 * Holds an ActivityBinding2 row, its root cast to ConstraintLayout, with its owning
 * MultiViewAdapter.
 */
package app.rating.history

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.nav.ActivityBinding2

class ConstraintItemViewHolder(val adapter: MultiViewAdapter, val binding: ActivityBinding2) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
