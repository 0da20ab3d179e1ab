package app.driver2

import app.api.response.FlaggedResponse
import app.api.response.OrderTypeResponse
import app.camera.CameraUtils
import app.data.result.ExtendedStatusResult
import app.database.DetailingData
import app.driverrating.DriverRatingManager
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
import app.settings.AppSettings
import app.settings2.WorkStatusManager
import app.places.SearchResponseParser
import app.api.response.TariffsResponse
import app.state2.ResponseStatus
import app.tcp2.TcpSession
import app.utils.AppUtils
import base.PultApiResponse
import org.json.JSONObject
import response.ArrivedResponse
import response.AutoModeDisabledResponse
import response.BlockedResponse
import response.BookOrderChangesResponse
import response.BookOrdersResponse
import response.BreakEndedResponse
import response.BreakStartedResponse
import response.ConfirmBookOrderResponse
import response.ConfirmOrderResponse
import response.FlowEmitLambdaPayload
import response.IlsOrdersChangedResponse
import response.InfoMessageResponse
import response.LogoutResponse
import response.MessagesPayload
import response.NotificationsPayload
import response.OfferAcceptedResponse
import response.OfferLink
import response.OrderActionResponse
import response.OrderCompletedResponse
import response.OrderRefusedResponse
import response.OrderTakenResponse
import response.RadiusSettingsResponse
import response.RideClosedResponse
import response.RideStartedResponse
import response.RideStoppedResponse
import response.ShiftEndedResponse
import response.ShiftStartedResponse
import response.SmsCodeResponse
import response.SmsState
import response.StatusChangedResponse
import response.SyncRequestResponse
import response.TrackingSettingsResponse
import response.UnreadCountResponse
import response.WaitingStartedResponse
import response.WaitingStateResponse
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
     * to the driver, orders to book, booked orders to confirm, a booked order's changes to confirm,
     * or the orders to close before the status "sa" is set. The orders are the "array" the orders
     * list reads; an offered order comes first there, with "hand" 1 when the driver took it by
     * hand, and the seconds to confirm it ("t_ap", "t_f2" for a hand-taken one) when they change.
     * The server's other notices (125 to 154) are the types the response watcher's dispatch
     * handles, each read from the fields its handling uses; a flag is 1 when set. Any other
     * message stays as it is.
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
            BOOKED_ORDER_CHANGES -> BookOrderChangesResponse(OrderResponseParser.parseOrders(orders, json))
            ORDERS_TO_CLOSE -> FlowEmitLambdaPayload(json.optInt("sa"), OrderResponseParser.parseOrders(orders, json))
            ORDER_TAKEN -> OrderTakenResponse()
            ORDER_REFUSED -> OrderRefusedResponse()
            ARRIVED -> ArrivedResponse()
            RIDE_STARTED -> RideStartedResponse()
            RIDE_STOPPED -> RideStoppedResponse()
            STATUS_CHANGED -> StatusChangedResponse()
            BREAK_STARTED -> BreakStartedResponse()
            BREAK_ENDED -> BreakEndedResponse()
            SHIFT_STARTED -> ShiftStartedResponse()
            SHIFT_ENDED -> ShiftEndedResponse()
            NOTIFICATIONS -> NotificationsPayload(MessageParser.parsePushes(json))
            CARGO_TIMER -> FlaggedResponse(null, null, json.optInt("count"), json.optInt("flag") == 1, TimerResponseParser.parseTimer(json))
            INFO_MESSAGE -> InfoMessageResponse(json.optString("text"))
            SYNC_REQUEST -> SyncRequestResponse()
            AUTO_MODE_DISABLED -> AutoModeDisabledResponse()
            ORDER_CONFIRMED -> ConfirmOrderResponse(response.status, response.response, AppUtils.optLongOrNull(json, "id_order"))
            RADIUS_SETTINGS -> RadiusSettingsResponse(RadiusSettingsResponse.Settings(json.optInt("enabled") == 1, json.optInt("radius")))
            ORDER_ACTION -> OrderActionResponse(json.optInt("result"), json.optString("id_order").takeIf { json.has("id_order") })
            UNREAD_COUNT -> UnreadCountResponse(json.optInt("count"))
            SMS_CODE -> SmsState.values().getOrNull(json.optInt("state", -1))?.let(::SmsCodeResponse) ?: response
            ILS_ORDERS_CHANGED -> IlsOrdersChangedResponse()
            OFFER -> OfferLink(json.optString("id"), json.optString("url"))
            OFFER_ACCEPTED -> OfferAcceptedResponse()
            BLOCKED -> BlockedResponse(json.optString("reason"), json.optString("until"))
            TRACKING_SETTINGS -> TrackingSettingsResponse(
                json.optInt("send_interval"), json.optInt("min_accuracy"),
                json.optInt("moving_distance"), json.optInt("moving_interval"), json.optInt("moving_enabled") == 1,
                json.optInt("idle_distance"), json.optInt("idle_interval"), json.optInt("idle_enabled") == 1,
                json.optInt("busy_distance"), json.optInt("busy_interval"), json.optInt("busy_enabled") == 1,
                json.optInt("on_order_distance"), json.optInt("on_order_interval"), json.optInt("on_order_enabled") == 1,
                json.optInt("paused_distance"), json.optInt("paused_interval"), json.optInt("paused_enabled") == 1,
            )
            WAITING_STATE -> WaitingStateResponse(json.optInt("active") == 1)
            WAITING_STARTED -> WaitingStartedResponse(json.optLong("duration"))
            ORDER_COMPLETED -> OrderCompletedResponse(AppUtils.optLongOrNull(json, "id_order"))
            RIDE_CLOSED -> RideClosedResponse()
            LOGOUT -> LogoutResponse()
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
        // The driver's level, as the profile's league badge and the PRO-only schedules read it.
        DriverRatingManager.ratingLevel = scores.level
        AppSettings.setInt(scores.level.code, "DRIVER_LEVEL")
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
        const val ORDER_TAKEN = 125
        const val ORDER_REFUSED = 126
        const val ARRIVED = 127
        const val RIDE_STARTED = 128
        const val RIDE_STOPPED = 129
        const val STATUS_CHANGED = 130
        const val BREAK_STARTED = 131
        const val BREAK_ENDED = 132
        const val SHIFT_STARTED = 133
        const val SHIFT_ENDED = 134
        const val NOTIFICATIONS = 135
        const val CARGO_TIMER = 136
        const val INFO_MESSAGE = 137
        const val SYNC_REQUEST = 138
        const val AUTO_MODE_DISABLED = 139
        const val ORDER_CONFIRMED = 140
        const val RADIUS_SETTINGS = 141
        const val ORDER_ACTION = 142
        const val UNREAD_COUNT = 143
        const val SMS_CODE = 144
        const val ILS_ORDERS_CHANGED = 145
        const val OFFER = 146
        const val OFFER_ACCEPTED = 147
        const val BLOCKED = 148
        const val TRACKING_SETTINGS = 149
        const val WAITING_STATE = 150
        const val WAITING_STARTED = 151
        const val ORDER_COMPLETED = 152
        const val RIDE_CLOSED = 153
        const val LOGOUT = 154
        const val BOOKED_ORDER_CHANGES = 155
    }
}
