package app.adapter

import ru.seltetia.android.pult.ui.view.FontableTextView

/** The label of one spinner drop-down row, kept in the row's tag. */
class CommonDropDown {
    var label: FontableTextView? = null
}
