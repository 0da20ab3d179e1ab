package app.statistics

import androidx.annotation.StringRes
import ru.seltetia.android.pult.R

/**
 * The filter the order statistics are shown with, with the title the screen shows for it. The
 * presenter picks by ordinal: 0 counts every record, 1 and 2 the records of the order type [code]
 * (0 and 5), 3 the records of any other type. The spinner lists values() in this order.
 */
enum class StatisticsPeriod(@StringRes val titleRes: Int, val code: Int) {
    ALL(R.string.statistics_find_title_all, -1),
    WEEK(R.string.statistics_find_title_week, 0),
    MONTH(R.string.statistics_find_title_month, 5),
    YEAR(R.string.statistics_find_title_year, -1)
}
