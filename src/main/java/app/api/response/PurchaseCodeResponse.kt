package app.api.response

import app.data.result.ExtendedStatusResult
import app.model5.QrCode
import app.state2.ResponseStatus

/**
 * Status is always OK; code is required and cannot be null.
 */
class PurchaseCodeResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val code: QrCode
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
