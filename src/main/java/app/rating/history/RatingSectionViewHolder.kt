/*
 * Holds a QrPayUtils binding row for a RatingAdapter, its root cast to ConstraintLayout.
 */
package app.rating.history

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.di2.QrPayUtils

class RatingSectionViewHolder(private val adapter: RatingAdapter, val binding: QrPayUtils) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
