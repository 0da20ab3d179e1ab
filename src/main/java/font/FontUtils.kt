package font

import app.chat.OrderTimerHelper

/**
 * Process-wide reference to the order timer helper, published by the application in onCreate.
 */
object FontUtils {

    @JvmStatic
    var orderTimerHelper: OrderTimerHelper? = null
}
