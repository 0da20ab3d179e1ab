/*
 * A payload-free success: OK status and a null base, with fromCache first and then responseCode.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class NoDataResponse(fromCache: Boolean?, responseCode: Int?) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
