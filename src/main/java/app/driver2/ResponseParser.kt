package app.driver2

import app.api.response.OrderTypeResponse
import app.camera.CameraUtils
import app.data.result.ExtendedStatusResult
import app.database.DetailingData
import app.planning.MotivationLevel
import app.planning.RecalcSchedule
import app.remote.OrderListParser as OrderParser
import app.di.DriverUtils
import app.fare.OrderResponseParser
import app.maps.util.OrderStatus
import app.message.BaseMessage
import app.order3.Order
import app.order3.OrderSource
import app.order3.RideSummary
import app.settings2.WorkStatusManager
import app.places.SearchResponseParser
import app.api.response.TariffsResponse
import app.state2.ResponseStatus
import app.tcp2.TcpSession
import base.PultApiResponse
import org.json.JSONObject
import response.BookOrdersResponse
import response.ConfirmBookOrderResponse
import response.FlowEmitLambdaPayload
import response.MessagesPayload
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

    /** Reads the orders of pushed messages as the orders list does. */
    private val orders = OrderResponseParser(historyRepository)

    /**
     * A message the server pushed on its own, as the type its "sts" names: the messages that come
     * with orders (85, 124, 14, as [MessageParser.parseOrderEvents] reads them), the order offered
     * to the driver, orders to book, booked orders to confirm, or the orders to close before the
     * status "sa" is set. The orders are the "array" the orders list reads; an offered order comes
     * first there, with "hand" 1 when the driver took it by hand, and the seconds to confirm it
     * ("t_ap", "t_f2" for a hand-taken one) when they change. Any other message stays as it is.
     */
    fun parsePushed(response: PultApiResponse): ExtendedStatusResult {
        val json = response.json ?: return response
        return when (json.optInt("sts")) {
            85, 124, 14 -> MessagesPayload(messageParser.parseOrderEvents(0, json, false).messages.filterIsInstance<BaseMessage>())
            OFFERED_ORDER -> OrderTypeResponse(
                null, null, if (json.optInt("hand") == 1) OrderSource.HAND else OrderSource.B2_BY_A,
                OrderResponseParser.parseOrders(orders, json).firstOrNull()?.let(::rideSummary),
                json.optInt("t_ap", WorkStatusManager.status1), json.optInt("t_f2", WorkStatusManager.status2), null
            )
            ORDERS_TO_BOOK -> BookOrdersResponse(OrderResponseParser.parseOrders(orders, json))
            BOOKED_ORDERS_TO_CONFIRM -> ConfirmBookOrderResponse(OrderResponseParser.parseOrders(orders, json))
            ORDERS_TO_CLOSE -> FlowEmitLambdaPayload(json.optInt("sa"), OrderResponseParser.parseOrders(orders, json))
            else -> response
        }
    }

    /**
     * The offered [order] as its window shows it: the first address is the pickup and the last the
     * destination, with the stops between; null for an order without an address.
     */
    private fun rideSummary(order: Order): RideSummary? {
        val addresses = order.addresses
        return RideSummary(
            timestamp = order.orderId, date = order.date, pickupAddress = addresses.firstOrNull() ?: return null,
            dropoffAddress = addresses.drop(1).lastOrNull(), tariffCode = 0, distance = order.ratio, isPrepaid = false,
            surcharge = null, waitMinutes = 0, price = order.cost.toDouble(), tip = 0.0, passengers = 0,
            totalCost = order.cost.toDouble(), rating = 0, comment = null, meterType = order.quanetroType, startZone = 0,
            endZone = 0, stopCount = maxOf(addresses.size - 2, 0), waitTime = 0, primaryPayment = order.paymentTypeFirst,
            secondaryPayment = order.paymentTypeSecond, approachDistance = order.score.toString(), bonus = 0, penalty = 0,
            note = order.note, serverId = order.acceptOrderHash, createdAt = order.serverTime, version = order.priority,
            updatedAt = 0L, status = order.status.code, flags = 0, isCancelled = order.status == OrderStatus.CANCELED,
        )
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

    private companion object {
        /** The "sts" of the pushed messages that the code names no number for. */
        const val OFFERED_ORDER = 120
        const val ORDERS_TO_BOOK = 121
        const val BOOKED_ORDERS_TO_CONFIRM = 122
        const val ORDERS_TO_CLOSE = 123
    }
}
