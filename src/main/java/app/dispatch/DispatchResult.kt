package app.dispatch

/**
 * The value kept under options.DriversResult.DISPATCH_RESULT; [DEFAULT] stands in when none is
 * set (AppHelpers.getOrCreateValue).
 */
class DispatchResult {
    companion object {
        @JvmField
        val DEFAULT = DispatchResult()
    }
}
