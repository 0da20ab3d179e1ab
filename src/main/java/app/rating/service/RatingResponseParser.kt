package app.rating.service

import app.camera.CameraUtils
import app.data.result.StatusResult
import app.error.ErrorCode
import app.error.TypedException
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import org.json.JSONObject

class RatingResponseParser : CameraUtils() {

    companion object {
        @JvmStatic
        fun parseRatingResponse(response: ApiResponse): StatusResult {
            // Статус 3 означает, что запрос нужно повторить
            if (response is SuccessResponse) {
                // If data is null, control falls through to the ERROR result below.
                val json = response.data as JSONObject?
                if (json != null) {
                    // optInt gives 0 when "status" is missing or not numeric, so that response is
                    // parsed normally.
                    val result = json.optInt("status")
                    return if (result == 3) {
                        StatusResult(
                            parseStatus(json),
                            TypedException(
                                ErrorCode.TRY_AGAIN,
                                getCustomMessage(json)
                            )
                        )
                    } else {
                        StatusResult(parseStatus(json), parseResponse(response))
                    }
                }
            }
            // Reached for a response that is not a SuccessResponse, or for a success with null
            // data.
            return StatusResult(ResponseStatus.ERROR, parseResponse(response))
        }
    }
}
