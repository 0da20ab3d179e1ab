package app.callback

import ru.seltetia.android.pult.R

/**
 * How the open pool's order list is sorted, with its title in the sort picker. The choice is saved
 * by ordinal and the pool sorts by ordinal (0 by time, 1 by distance, 2 by price), so the constants
 * keep their order.
 */
enum class OrdersSortOrder(val titleRes: Int) {
    BY_TIME(R.string.order_filter_by_time),
    BY_DISTANCE(R.string.order_filter_by_distance),
    BY_PRICE(R.string.order_filter_by_price),
}
