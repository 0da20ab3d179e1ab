/*
 * Holds a header's text binding; ItemsAdapter.onBindViewHolder sets the text on its root.
 */
package app.taxi.settings

import androidx.recyclerview.widget.RecyclerView
import app.nav.SingleTextBinding

class HeaderViewHolder(
    val binding: SingleTextBinding
) : RecyclerView.ViewHolder(binding.root)
