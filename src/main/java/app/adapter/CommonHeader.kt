package app.adapter

import ru.seltetia.android.pult.ui.view.FontableTextView

/** The label of the collapsed spinner row, kept in the row's tag. */
class CommonHeader {
    var label: FontableTextView? = null
}
