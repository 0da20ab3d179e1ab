package app.statistics

import androidx.annotation.StringRes
import ru.seltetia.android.pult.R

/** The period the order statistics cover, with the title the screen shows for it. */
enum class StatisticsPeriod(@StringRes val titleRes: Int) {
    WEEK(R.string.statistics_find_title_week),
    MONTH(R.string.statistics_find_title_month),
    YEAR(R.string.statistics_find_title_year),
    ALL(R.string.statistics_find_title_all)
}
