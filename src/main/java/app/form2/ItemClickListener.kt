/*
 * Handles clicks from an InputViewHolder; both action branches call the adapter's onTakeDate with
 * the holder's item view.
 */
package app.form2

import android.view.View

class ItemClickListener(private val adapter: FormAdapter, private val holder: InputViewHolder, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> adapter.onTakeDate(holder.itemView)
            else -> adapter.onTakeDate(holder.itemView)
        }
    }
}
