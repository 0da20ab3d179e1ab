package app.order.adapter

import ru.seltetia.android.pult.application.PultApp

/** The header row above a section of the league list; [titleRes] is its string. */
class SectionHeaderItem(val titleRes: Int) : LeagueListItem() {
    val title: String
        get() = PultApp.context.getString(titleRes)
}
