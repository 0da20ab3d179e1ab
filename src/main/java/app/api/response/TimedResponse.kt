package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import base.PultApiResponse

/**
 * Always OK; timestamp may be null, but number is required.
 */
class TimedResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val number: Int,
    val timestamp: Long?,
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode) {
    /** The auction viewer's name for [number]: the status a bid got (1 and 8 need no message). */
    val bidStatus: Int get() = number

    companion object {
        /**
         * [result] as the answer the auction bid, unlock and cancel-book callers tell apart: an
         * accepted answer carrying "number" (and "timestamp", when given; the code names no keys,
         * these are chosen here) is a TimedResponse, any other accepted answer a StatusResponse,
         * and a refused one stays as it is.
         */
        @JvmStatic
        fun from(result: ExtendedStatusResult): ExtendedStatusResult {
            if (!result.isOk) return result
            val json = (result as? PultApiResponse)?.json
            if (json == null || !json.has("number")) return StatusResponse(result.fromCache, result.errorCode)
            val timestamp = if (json.has("timestamp")) json.optLong("timestamp") else null
            return TimedResponse(result.errorCode, result.fromCache, json.optInt("number"), timestamp)
        }
    }
}
