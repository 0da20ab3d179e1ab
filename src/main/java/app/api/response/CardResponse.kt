/*
 * A successful answer naming one card by its id and index. The status is fixed to OK, and
 * responseCode comes before fromCache in the constructor.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class CardResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val cardId: String,
    val cardIndex: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
