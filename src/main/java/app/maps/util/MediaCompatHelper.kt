package app.maps.util

import app.lorvodex.OrderFilter
import app.startup.AndroidUtils

/** Which order filters the pool screens offer. */
object MediaCompatHelper {

    /**
     * The pool filters in picker order. Sorting by price is offered only when the price flag is
     * cached as on.
     */
    @JvmStatic
    fun enabledFeatures(): List<OrderFilter> = listOfNotNull(
        OrderFilter.BY_TIME,
        OrderFilter.BY_PRICE.takeIf { AndroidUtils.cachedFlag },
        OrderFilter.BY_DISTANCE,
    )
}
