package app.adapter

import ru.seltetia.android.pult.ui.view.FontableTextView

/** The label of one parking type drop-down row, kept in the row's tag. */
class ParkingTypesDropDown {
    var label: FontableTextView? = null
}
