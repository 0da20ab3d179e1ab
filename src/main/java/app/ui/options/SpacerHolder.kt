package app.ui.options

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds a row that only takes space or shows fixed text: headers, spacers and empty rows. */
class SpacerHolder(view: View) : RecyclerView.ViewHolder(view)
