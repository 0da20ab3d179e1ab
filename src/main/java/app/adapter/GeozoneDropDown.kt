package app.adapter

import android.widget.ImageView
import ru.seltetia.android.pult.ui.view.FontableTextView

/** The views of one geozone drop-down row, kept in the row's tag. */
class GeozoneDropDown {
    var title: FontableTextView? = null
    var subtitle: FontableTextView? = null
    var icon: ImageView? = null
}
