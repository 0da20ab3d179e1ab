/*
 * Carries two flags, a count, a level, an optional OptionInfo and a millisecond time in a result
 * fixed at OK with no error object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class BoolIntResponse(errorCode: Int?, fromCache: Boolean?, val enabled: Boolean, val count: Int,
                      val visible: Boolean, val options: OptionInfo?, val level: Int, val timeMillis: Long) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
