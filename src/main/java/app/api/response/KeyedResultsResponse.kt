package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import app.util4.IntBooleanCommand

/**
 * Always OK with no title; a key may map to a null command.
 */
class KeyedResultsResponse(errorCode: Int?, fromCache: Boolean?,
                           val results: HashMap<String, IntBooleanCommand?>) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
