package app.maps.util

import android.content.Context
import app.lorvodex.OrderFilter
import app.map4.HolderGoogle
import app.map4.MapHolder
import app.maps.MapViewOptions
import app.startup.AndroidUtils
import session.SessionFactory

/**
 * Makes Google map sessions for the map views; the companion says which order filters the pool
 * screens offer. variant is not stored, so every instance behaves the same.
 */
class MediaCompatHelper(variant: Int) : SessionFactory {

    override fun createSession(context: Context, mapViewOptions: MapViewOptions?): MapHolder =
        HolderGoogle(context, mapViewOptions)

    companion object {
        /**
         * The pool filters in picker order, the enum's order. Sorting by price is offered only when
         * the price flag is cached as on.
         */
        @JvmStatic
        fun enabledFeatures(): List<OrderFilter> = listOfNotNull(
            OrderFilter.BY_PRICE.takeIf { AndroidUtils.cachedFlag },
            OrderFilter.BY_TIME,
            OrderFilter.BY_DISTANCE,
        )
    }
}
