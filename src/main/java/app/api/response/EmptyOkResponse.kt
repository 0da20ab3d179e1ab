/*
 * A one-line OK result with no payload. fromCache comes before responseCode in its constructor.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class EmptyOkResponse(fromCache: Boolean?, responseCode: Int?) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
