package app.orders4

import app.parsing.parseResult
import app.rating.service.RatingResponseParser
import app.state2.ApiResponse
import app.network3.ResponseParser as UtResponseParser

/**
 * Maps a network answer for the request it was sent for; [kind] names the request and [parser]
 * is the calling repository's parser. Kinds of action requests that bring back no data keep only
 * status and error (parseResult), as ResponseMappingReference does for them.
 */
class ResponseMapper(val parser: Any, val kind: Int) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        val response = p1 as ApiResponse
        return when (kind) {
            // MESSAGE_TO_SUPPORT, PULT_SRATE_DEL_PROMO, PULT_SET_AUTO_FROM_LIST, PULT_UT_UPLOAD_DATA
            // and PULT_UT_GENERATE_SMS, PULT_UT_ACTIVATE: status and error only.
            2, 8, 15, 21, 22, 24 -> response.parseResult()
            // GET_DRIVER_AP_RATING_HISTORY: the AP rating changes the rating details screen lists.
            9 -> RatingResponseParser.parseApRatingHistory(response)
            // PULT_GET_DR_RATING_STAT: the rows of the client rating page.
            10 -> RatingResponseParser.parseRatingStat(response)
            // PULT_GET_DRIVER_RATING: status 3 asks for a retry.
            11 -> RatingResponseParser.parseRatingResponse(response)
            // PULT_GET_SRATE_SCORES: the league scores.
            13 -> RatingResponseParser.parseLeagueState(response)
            // PULT_UT_GET_STATUS, and PULT_GET_AUTO_STATUS / PULT_UT_GET_AUTO_STATUS: the driver's and the
            // car's application.
            19 -> (parser as UtResponseParser).parseApplicationStatus(response, false)
            18, 20 -> (parser as UtResponseParser).parseApplicationStatus(response, true)
            // PULT_GET_LIST_AUTO: the driver's cars for the change-car choice.
            17 -> (parser as UtResponseParser).parseCars(response)
            // PULT_UT_UPLOAD_AUTO_DATA: a car already registered or already on checking is an error.
            25 -> (parser as UtResponseParser).parseRegistration(response)
            else -> throw IllegalArgumentException("No answer mapping for kind $kind")
        }
    }
}
