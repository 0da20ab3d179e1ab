/*
 * Handles taps on an icon-field row; every action value calls the adapter's onTakePhone with the
 * row's item view.
 */
package app.form2

import android.view.View

class IconFieldClickListener(private val adapter: FormAdapter, private val holder: IconFieldViewHolder, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> adapter.onTakePhone(holder.itemView)
            1 -> adapter.onTakePhone(holder.itemView)
            else -> adapter.onTakePhone(holder.itemView)

        }
    }
}
