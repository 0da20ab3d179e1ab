package app.adapter

import ru.seltetia.android.pult.ui.view.FontableTextView

/** The label of the collapsed parking type spinner row, kept in the row's tag. */
class ParkingTypesHeader {
    var label: FontableTextView? = null
}
