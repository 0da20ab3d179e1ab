package responses

import app.logging.Logger2
import app.state2.ApiResponse
import app.state2.ErrorState
import app.state2.SuccessResponse
import handlers.ResponseHandler

/**
 * The handler the application registers at start: writes every failed call, and every answer
 * with a status other than 200, to the device log file.
 */
object DefaultResponseHandler : ResponseHandler {

    override fun onQueryResponse(response: ApiResponse) {
        record("query", response)
    }

    override fun onRequestResponse(response: ApiResponse) {
        record("request", response)
    }

    private fun record(kind: String, response: ApiResponse) {
        when (response) {
            is ErrorState -> Logger2.log("Responses", "$kind failed: ${response.what}")
            is SuccessResponse -> if (response.code != 200) {
                Logger2.log("Responses", "$kind answered ${response.code}")
            }
        }
    }
}
