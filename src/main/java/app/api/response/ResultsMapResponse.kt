/*
 * Maps each AppType, imported as App, to a Boolean that may be null; status is fixed at OK with no
 * error.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.maps.util.AppType as App
import app.state2.ResponseStatus

class ResultsMapResponse(errorCode: Int?, fromCache: Boolean?, val results: HashMap<App, Boolean?>) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
