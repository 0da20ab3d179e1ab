package app.order.adapter

import app.rating.history.ListItem
import ru.seltetia.android.pult.application.PultApp

/** The title row above a section of the motivation plans list; [titleRes] is its string. */
class TitleItem(val titleRes: Int) : ListItem() {
    val title: String
        get() = PultApp.context.getString(titleRes)
}
