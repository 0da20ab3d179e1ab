package bootstrap

import app.order.OrderStatusHelper
import app.sync.SyncManager

/**
 * Process-wide references to helpers that the application publishes once in onCreate.
 */
object HelperRegistry {

    /** The work status helper of the application's component. */
    @JvmStatic
    var workStatusHelper: OrderStatusHelper? = null

    /** The motivation sync helper of the application's component. */
    @JvmStatic
    var newMotivationHelper: SyncManager? = null
}
