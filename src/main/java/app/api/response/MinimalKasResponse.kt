package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Always OK; the minimalkas elements are untyped, alongside count and enabled.
 */
class MinimalKasResponse (
    responseCode: Int?,
    fromCache: Boolean?,
    val count: Int,
    val enabled: Boolean,
    val minimalkas: java.util.ArrayList<*>,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
