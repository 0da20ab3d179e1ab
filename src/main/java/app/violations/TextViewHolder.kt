/*
 * Holder for a text row, whose root view is the binding's textView.
 */
package app.violations

import androidx.recyclerview.widget.RecyclerView
import app.nav.TextOnlyBinding

class TextViewHolder(val binding: TextOnlyBinding) :
        RecyclerView.ViewHolder(binding.textView)
