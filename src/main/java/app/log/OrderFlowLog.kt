package app.log

import app.utils.AppUtils

/** Writes lines about the order confirmation flow to the app log under one tag. */
object OrderFlowLog {

    private const val TAG = "OrderFlow"

    @JvmStatic
    fun log(message: String) {
        AppUtils.log(TAG, message)
    }
}
