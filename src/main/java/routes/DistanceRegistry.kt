package routes

import app.distances.OrderDistancesHelper

/**
 * Process-wide reference to the helper that keeps the distances to orders, published by the
 * application in onCreate.
 */
object DistanceRegistry {

    @JvmStatic
    var orderDistancesHelper: OrderDistancesHelper? = null
}
