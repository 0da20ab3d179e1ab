package result

import app.error.ErrorCode
import app.error.TypedException
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import base.PultApiResponse
import org.json.JSONObject

/**
 * Reads the answers of the outside parking service that [parking.ParkingRepository] calls. Its
 * JSON has none of the app server's status fields, so an answer with an HTTP 2xx code is OK and
 * keeps its body (as JSON when it parses, and as text), and any other outcome is a network error.
 */
class ResultHandler {

    /** The answer to the gate-opening request. */
    fun barrierOpen(response: ApiResponse): PultApiResponse = read(response)

    /** The answer to the parking order request, which lists the barriers. */
    fun barriersList(response: ApiResponse): PultApiResponse = read(response)

    private fun read(response: ApiResponse): PultApiResponse {
        if (response !is SuccessResponse || response.code !in 200..299) {
            return PultApiResponse(ResponseStatus.ERROR, TypedException(ErrorCode.NETWORK, null), null, null)
        }
        return when (val body = response.body) {
            is JSONObject -> PultApiResponse(ResponseStatus.OK, null, body, body.toString())
            null -> PultApiResponse(ResponseStatus.OK, null, null, null)
            else -> {
                val text = body.toString()
                PultApiResponse(ResponseStatus.OK, null, runCatching { JSONObject(text) }.getOrNull(), text)
            }
        }
    }
}
