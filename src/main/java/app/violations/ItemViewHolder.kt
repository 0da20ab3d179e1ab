/*
 * Holder for a violation row; its root view is the binding's host, cast to ConstraintLayout.
 */
package app.violations

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.nav.ActivityBinding2

class ItemViewHolder(val binding: ActivityBinding2) : RecyclerView.ViewHolder(binding.host as ConstraintLayout)
