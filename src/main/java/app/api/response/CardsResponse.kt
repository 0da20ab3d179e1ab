/*
 * A successful answer carrying an untyped list of cards. The status is fixed to OK with no base.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class CardsResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val cards: java.util.ArrayList<*>
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
