package app.form2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a category row of the form: the row itself is the text view that shows the category.
 */
class ActivityFotoapparatBinding(view: View) : RecyclerView.ViewHolder(view)
