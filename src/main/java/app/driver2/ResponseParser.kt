package app.driver2

import app.camera.CameraUtils
import app.database.DetailingData
import app.planning.MotivationLevel
import app.planning.RecalcSchedule
import app.remote.OrderListParser as OrderParser
import app.di.DriverUtils
import app.places.SearchResponseParser
import app.api.response.TariffsResponse
import app.state2.ResponseStatus
import app.tcp2.TcpSession
import base.PultApiResponse
import org.json.JSONObject
import response.parse.TimerResponseParser

/**
 * The mapper the API repositories share: it holds one parser per kind of answer (settings,
 * orders, messages, history, search, timers) and turns plain API answers into results itself.
 */
class ResponseParser(
    val historyRepository: DriverUtils,
    val tcpSession: TcpSession,
    val apiResponseParser2: ApiResponseParser2,
    val orderParser: OrderParser,
    val messageParser: MessageParser,
    val apiResponseParser: ApiResponseParser,
    val historyParser: HistoryParser,
    val searchResponseParser: SearchResponseParser,
    val timerResponseParser: TimerResponseParser
) {

    /** An answer whose body is a JSON object: its status and error, with the object itself. */
    fun parseObject(json: JSONObject): PultApiResponse =
        PultApiResponse(CameraUtils.parseStatus(json), CameraUtils.parseError(json), json, null)

    /** An answer whose body is text; text that is not a JSON object gives an ERROR response. */
    fun parseResponse(text: String): PultApiResponse {
        val json = runCatching { JSONObject(text) }.getOrNull()
            ?: return PultApiResponse(ResponseStatus.ERROR, null, null, text)
        return PultApiResponse(CameraUtils.parseStatus(json), CameraUtils.parseError(json), json, text)
    }

    fun parseB2tResponse(requestId: Int, response: JSONObject, isConferenceAllowed: Boolean): TariffsResponse =
        searchResponseParser.parseB2tResponse(requestId, response, isConferenceAllowed)

    /**
     * The driver's motivation state from the scores answer: the level, the sum of the scores as
     * the progress, then each score in the order the recalculation schedule lists its maxima.
     * The level is the step the screen pictures: "_level" 0 to 4 (gf_motivation_level_0 to _4),
     * highest first in MotivationLevel; a missing or unknown code is the first step.
     */
    fun parseMotivation(json: JSONObject): DetailingData {
        val scores = apiResponseParser2.parseScores(json)
        val levelCode = json.optJSONObject("d")?.optInt("_level", 0) ?: 0
        val level = MotivationLevel.values().getOrNull(MotivationLevel.values().size - 1 - levelCode) ?: MotivationLevel.STEP_1
        return DetailingData(
            level, scores.total, scores.ratingAp, scores.rating, scores.onLine, scores.breaches, scores.cPorter,
        )
    }

    /** The maximal scores and the recalculation dates the motivation is shown against. */
    fun parseMotivationDetails(json: JSONObject): RecalcSchedule = apiResponseParser2.parseRecalcSchedule(json)
}
