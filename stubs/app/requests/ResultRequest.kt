// Stand-in for an outside request that takes results by code (app.callbacks.DeferredCall kinds 6
// and 7 hand a code with a key or a helper on to it). Nothing in the project implements it; the
// type lets those branches compile.
package app.requests

import app.viewcompat.ViewUtilsCompat

interface ResultRequest {
    fun deliverKey(code: Int, key: ResultKey)

    fun deliverUtils(code: Int, utils: ViewUtilsCompat)
}
