package app.adapter

import android.widget.ImageView
import ru.seltetia.android.pult.ui.view.FontableTextView

/** The views of the collapsed geozone spinner row, kept in the row's tag. */
class GeozoneHeader {
    var title: FontableTextView? = null
    var icon: ImageView? = null
}
