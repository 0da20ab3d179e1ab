/*
 * Holds a CardHolderBinding row for a RatingAdapter; construction throws unless the binding root
 * is a ConstraintLayout.
 */
package app.rating.history

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.camera.CardHolderBinding

class RatingRowViewHolder(private val adapter: RatingAdapter, val binding: CardHolderBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
