/*
 * Holds a ThreeTextBinding row whose view is the binding's rootLayout.
 */
package app.rating.history

import androidx.recyclerview.widget.RecyclerView
import app.nav.ThreeTextBinding

class RatingFooterViewHolder(val binding: ThreeTextBinding) : RecyclerView.ViewHolder(binding.rootLayout)
