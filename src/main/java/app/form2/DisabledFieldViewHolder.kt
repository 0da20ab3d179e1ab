/*
 * Builds a read-only form row: if the row view is a TextInputLayout, it is disabled and given a
 * custom chevron end icon tinted with the adapter's accent color.
 */
package app.form2

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.android.pult.R

class DisabledFieldViewHolder(adapter: FormAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val inputLayout = itemView as? TextInputLayout

    init {
        inputLayout?.isEnabled = false
        inputLayout?.setEndIconTintList(ColorStateList.valueOf(adapter.accentColor))
        inputLayout?.setEndIconDrawable(R.drawable.chevron_down)
        inputLayout?.setEndIconMode(TextInputLayout.END_ICON_CUSTOM)
    }
}
