package app.order.adapter

import androidx.annotation.StringRes

/** Section header row of the orders list, showing the string [textRes]. */
class HeaderRow(@StringRes val textRes: Int) : ListRow()
