/*
 * An OK result with two account lists, working and all, plus an active flag. AccountGsonForArrays
 * is resolved from this package.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class WorkingAllResponse (
    responseCode: Int?,
    fromCache: Boolean?,
    val working: List<AccountGsonForArrays>,
    val all: List<AccountGsonForArrays>,
    val active: Boolean
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
