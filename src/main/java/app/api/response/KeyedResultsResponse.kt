package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Always OK with no title; a key (a partner id) may map to a null name.
 */
class KeyedResultsResponse(errorCode: Int?, fromCache: Boolean?,
                           val results: HashMap<String, String?>) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
