/*
 * Sends a price check for the current order and, when the server allows it, builds the final trip
 * summary. It logs the current price parts and, if forceRefresh is set, gathers the track points
 * not yet sent. It posts the calculated price, the scaled distance, the order id, the active
 * order's version, priteNiaActive and those points on the IO dispatcher. A BoolIntResponse either
 * yields a DataHolder with a TripSummary, or sets priteNiaActive and asks awaitCalculation for
 * another pass, giving up once savedWay reaches 2. An EmptyOkResponse also leads to another pass,
 * and any other response stops the job and returns SendResultError.
 */
package quanetro

import app.api.response.BoolIntResponse
import app.api.response.EmptyOkResponse
import app.error.ErrorCode
import app.common2.MessageResources
import id.TrackPoint
import app.error.TypedException
import app.order3.Order
import app.quanetro.QuanetroBase
import app.model.TripSummary
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuanetroCheckLambda(
    private val savedWay: Int,
    private val calculator: QuanetroBase,
    private val helper: QuanetroHelper,
    private val forceRefresh: Boolean,
    private val order: Order,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        AppUtils.log("QuanetroHelper", "check $savedWay ${calculator.stats}")
        // These four values are only used in the log line below.
        val initialPrice = helper.calculatePrice(false).price
        val hourly = helper.getPriteNiaCost()
        val additional = helper.getAdditionalCost()
        val priority = run {
            // A missing or negative priority is treated as 0. For example, -5 becomes 0.
            val p = helper.executingOrdersHelper.getActiveOrder()?.priority ?: 0
            if (p <= 0) 0 else p
        }
        AppUtils.log("QuanetroHelper", "check pr=$initialPrice wait=$hourly opt=$additional oper=$priority")

        // The unsent points are copied while holding the lock on tracker.way, so the list can be
        // used after the lock is released. With 10 points and sentCount 7, points 7 to 9 are sent.
        // If sentCount is already at or past the size, nothing is sent.
        val extraPoints = if (!forceRefresh) emptyList() else run {
            val tracker = helper.locationListener
            val slice = mutableListOf<TrackPoint>()
            synchronized(tracker.way) {
                val total = tracker.way.size
                if (total > 0 && tracker.sentCount < total) {
                    slice.addAll(tracker.way.subList(tracker.sentCount, total))
                }
            }
            slice
        }

        val activityType = helper.executingOrdersHelper.getActiveOrder()?.version ?: 0
        val calcResult = helper.calculatePrice(true)
        val repository = helper.quanetroRepository
        val requestResult = withContext(repository.dispatchers.io) {
            // distanceTotal is multiplied by 1000 and truncated. For example, 2.3456 is sent as
            // 2345.
            repository.postQuanetroCheck(
                calcResult.price,
                (calculator.stats.distanceTotal * 1000).toInt().toLong(),
                calculator.orderId,
                activityType,
                helper.priteNiaActive,
                extraPoints
            )
        }
        if (requestResult is BoolIntResponse) {
            // The summary is built when priteNiaActive is already set or when the response is not
            // enabled. Otherwise the else branch runs.
            if (helper.priteNiaActive || !requestResult.enabled) {
                val response = requestResult
                val duration = calculator.stats.distanceTotal
                val currentHourly = helper.getPriteNiaCost()
                // parkingSum and priority are clamped to be non-negative, and a missing active
                // order gives 0.
                val orderHourly = helper.executingOrdersHelper.getActiveOrder()?.parkingSum?.let {
                    if (it > 0) it else 0
                } ?: 0
                val orderFixed = helper.executingOrdersHelper.getActiveOrder()?.priority?.let {
                    if (it > 0) it else 0
                } ?: 0
                // Without a calculation instance, the check throws IllegalStateException with the
                // noQuanetro message.
                val summary = helper.calculation?.let { taxi ->
                    val stats = taxi.stats
                    val priceCalc = helper.calculatePrice(false)
                    val finalPrice = priceCalc.price
                    val seconds = stats.timeTotal
                    // These are the locally computed price parts. They are kept unless the server
                    // sets visible.
                    var waitingSeconds = (stats.timeCharge(stats.timeLeft, stats.priceMin) + stats.accumulatedTimeCharge).toInt()
                    var km = (stats.distanceCharged * stats.priceKm + stats.accumulatedKmCharge).toInt()
                    var extraOptions = helper.getAdditionalCost()
                    var trafficJams = stats.splitPrice.toInt()
                    var trafficJamsSeconds = stats.minFinPrice
                    val promoDiscount = taxi.counter
                    val emergencyCosts = response.count
                    val waitingSecondsExternal = helper.executingOrdersHelper.getActiveOrder()?.waitingCost?.let {
                        if (it > 0) it else 0
                    } ?: 0
                    val waitingEnabledBackend = response.visible
                    var finalPriceFinal = finalPrice
                    // When visible is set, the server's option values replace the local breakdown
                    // (if options are present), and the final price is recomputed. For example,
                    // level 300 plus a cost of 50 plus parkingSum 20 gives 370.
                    if (waitingEnabledBackend) {
                        val response1 = response.options
                        response1?.let {
                            waitingSeconds = it.waiting
                            km = it.distance
                            extraOptions = it.options
                            trafficJams = it.jams
                        }
                        val waitCost = helper.getPriteNiaCost()
                        val currentOrderWaitCost = response.level + waitCost
                        val extraWaitCostCurrentOrder = helper.executingOrdersHelper.getActiveOrder()?.parkingSum?.let {
                            if (it > 0) it else 0
                        } ?: 0
                        finalPriceFinal = currentOrderWaitCost + extraWaitCostCurrentOrder
                        // reloadScheduled is set before the launch, so later checks on the same
                        // helper start no further reload while it stays true. The reload runs in
                        // helper.coroutineScope and does not hold up this check.
                        if (!helper.reloadScheduled) {
                            if (finalPriceFinal != finalPrice) {
                                helper.reloadScheduled = true
                                val reloadPrice = finalPriceFinal
                                helper.coroutineScope.launch {
                                    MultiActionCoroutine(0, priceCalc, reloadPrice, order, helper, null, null).invoke()
                                }
                            }
                        }
                        trafficJamsSeconds = 0
                    }
                    // TripSummary takes its arguments by position, so their order must match its
                    // constructor. The last argument is true only when priceMode is 0.
                    val tripSummary = TripSummary(
                        order.orderId,
                        order.passengers,
                        finalPriceFinal,
                        order.serviceId,
                        order.paymentTypeFirst,
                        order.paymentTypeSecond,
                        order.version,
                        order.createdAt,
                        seconds,
                        helper.getWaitingSeconds(),
                        duration,
                        response.timeMillis,
                        currentHourly,
                        orderHourly,
                        waitingSeconds,
                        km,
                        extraOptions,
                        trafficJams,
                        orderFixed,
                        trafficJamsSeconds,
                        priceCalc.basePriceUsed,
                        promoDiscount,
                        emergencyCosts,
                        waitingSecondsExternal,
                        order.priceMode == 0
                    )
                    AppUtils.log("QuanetroHelper", "calculate_total_data $response")
                    AppUtils.log("QuanetroHelper", "calculate_total_data $tripSummary")
                    tripSummary
                } ?: throw IllegalStateException(MessageResources.noQuanetro.toString())
                summary.apply {
                    // The summary's totalTime is stored on the helper before the summary is
                    // returned.
                    QuanetroHelper.setLastSummary(helper, summary.totalTime)
                    return DataHolder(summary)
                }
            } else {
                // Setting priteNiaActive makes the next check build the summary instead of
                // retrying again.
                helper.priteNiaActive = true
                // Attempts at savedWay 0 and 1 retry through awaitCalculation. At savedWay 2 or
                // more, the orders are reloaded and the default error is returned.
                return if (savedWay >= 2) {
                    helper.executingOrdersHelper.reloadOrders(true)
                    val msg = helper.apiErrorUtils.getDefaultErrorMessage()
                    return SendResultError(msg)
                } else {
                    helper.awaitCalculation(order, calculator, savedWay + 1)
                }
            }
        }
        // Any response other than EmptyOkResponse stops the job first.
        // CONFIRM_ERROR_NEED_UPDATE_ORDER then reloads the orders and shows the TRY_AGAIN text.
        if (requestResult !is EmptyOkResponse) {
            helper.stopJob()
            val errorType = (requestResult.error as? TypedException)?.errorType
            if (errorType == ErrorCode.CONFIRM_ERROR_NEED_UPDATE_ORDER) {
                helper.executingOrdersHelper.reloadOrders()
                val msg = helper.apiErrorUtils.getErrorCodeMessage(ErrorCode.TRY_AGAIN)
                return SendResultError(msg)
            }
            val errMsg = requestResult.error?.let {
                helper.apiErrorUtils.resolveErrorMessage(it)
            } ?: helper.apiErrorUtils.getDefaultErrorMessage()
            return SendResultError(errMsg)
        }
        // An EmptyOkResponse leads to another pass with the next savedWay.
        return helper.awaitCalculation(order, calculator, savedWay + 1)
    }
}
