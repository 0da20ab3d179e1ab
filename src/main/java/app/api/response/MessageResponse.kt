/*
 * Result with ResponseStatus.OK for one message: its non-null messageText, a read flag and a
 * nullable expiresAt Long.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class MessageResponse(
    errorCode: Int?,
    fromCache: Boolean?,
    val read: Boolean,
    val expiresAt: Long?,
    val messageText: String
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
