package app.orders2

import app.background.SwitchFunctionReference
import app.camera.CameraUtils
import app.coroutines3.OrderActionType
import app.data.result.StatusResult
import app.key.ApiResult
import app.order3.OrderType
import app.query.QueryBuilder
import app.servers.RequestType
import app.common2.DateFormats
import app.coroutine.PultSettings
import app.distances.OrderDistancesHelper
import app.distances.OrderDistancesListener
import app.driver.settings.InspectionStatus
import app.driver.settings.InspectionType
import app.driver.settings.ResultCallback
import app.driverrating.DriverRatingManager
import app.model.result.StopState as OrdersLoadResult
import app.model.result.StopOrdersResult
import app.model.result.StopReasonResult
import app.order2.OrdersRepository
import app.order3.Order
import app.coroutine.PultSettings as PultSettingsHolder
import app.settings2.WorkStatusManager
import app.tasks.StatusPostTask
import app.util.common.CommonUtils
import app.utils.AppUtils
import values.ValueReader as ParseUtils
import tgf.pult.network.constants.WorkStatuses
import events.EventBus
import events.OrderEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/**
 * Loads the order pool for a time window, keeps it in loadedOrders, and reloads on distance,
 * inspection and work-status changes.
 */
class LorvoDexLoader(
    val ordersRepository: OrdersRepository,
    private val ratingHelper: DriverRatingManager,
    val orderDistancesHelper: OrderDistancesHelper,
    private val pultSettings: PultSettings
) : OrderDistancesListener, ResultCallback {

    /**
     * SupervisorJob stops one failed task from cancelling the others; the handler logs
     * uncaught exceptions from launched tasks.
     */
    val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            AppUtils.log("OrdersPoolLoader", "task failed: $e")
        })

    val updates = MutableSharedFlow<OrdersLoadResult>()

    /** Refresh events for the pre-orders screens: a refresh started or finished ([ShiftRefreshAction]). */
    val job = MutableSharedFlow<Any>()
    internal var lastLoadTime = -1L
    internal var cachedRange: Pair<Long, Long>? = null
    var loading = false
    /**
     * Every read or change of this list holds its monitor, including in OrderEventHandler.
     */
    internal val loadedOrders = CommonUtils.newSyncList<Order>()
    private var loadJob: Deferred<OrdersLoadResult>? = null

    override fun onDistancesUpdated() {
        val distances = orderDistancesHelper.getDistances()
        if (distances.isNotEmpty()) {
            synchronized(loadedOrders) {
                for (o in loadedOrders) {
                    val h = distances[o.orderId]
                    if (h != null) {
                        o.score = h.distance.toFloat()
                        o.rating = h.rating
                    }
                }
            }
            // A reload is launched only when distances arrived; orders without a matching id keep
            // their old score and rating.
            scope.launch(block = PoolLoaderTask(this, null, 1))
        }
    }

    fun findOrder(orderId: Long): Order? {
        return synchronized(loadedOrders) {
            var foundO: Order? = null
            for (o in loadedOrders) {
                if (o.orderId == orderId) {
                    foundO = o
                    break
                }
            }
            foundO
        }
    }

    /**
     * Both window ends must be within 60 s of the cached range and the last load under 19 s old.
     * Example: a window shifted by 30 s, 10 s after a load, hits; shifted by 61 s, it misses.
     */
    fun isCacheValid(fromDate: Calendar, toDate: Calendar): Boolean {
        val rangeLocal = cachedRange
        return rangeLocal != null
                && abs(rangeLocal.first - fromDate.time.time) < 60000
                && abs(rangeLocal.second - toDate.time.time) < 60000
            && abs(System.currentTimeMillis() - lastLoadTime) < 19000
    }

    override fun onResult(what: InspectionType) {
        when (what) {
            InspectionType.AUTO_INSPECTION -> {
                if (InspectionStatus.isInspectionPending()) {
                    postStatus(MessageModel.TORDEREL_REQUIRED)
                } else {
                    scope.launch(block = PoolLoaderTask(this, null, 0))
                }
            }
            else -> {}
        }
    }

    suspend fun loadOrders(fromDate: Calendar, toDate: Calendar, fromDb: Boolean): OrdersLoadResult {
        if (WorkStatusManager.getStatus() == WorkStatuses.NO_COORDINATES) {
            postStatus(MessageModel.NO_COORDINATES)
            return StopReasonResult(MessageModel.NO_COORDINATES)
        }
        if (InspectionStatus.isInspectionPending()) {
            postStatus(MessageModel.TORDEREL_REQUIRED)
            return StopReasonResult(MessageModel.TORDEREL_REQUIRED)
        }
        // The caller's calendars are changed in place to whole minutes, :00 to :59, so requests a
        // few seconds apart give the same strings.
        fromDate[Calendar.SECOND] = 0
        toDate[Calendar.SECOND] = 59
        val fromDateString = DateFormats.cachedDateFormat().format(
            fromDate,
            PultSettingsHolder.instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()
        )
        val toDateString = DateFormats.cachedDateFormat().format(
            toDate,
            PultSettingsHolder.instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()
        )
        // fromDb skips the cache check.
        if (!fromDb && isCacheValid(fromDate, toDate)) {
            AppUtils.log("OrdersPoolLoader", "PRE from cache $fromDateString - $toDateString")
            // Every finished load is also handed to the layers listening on updates.
            return buildLoadResult().also { updates.emit(it) }
        } else {
            // Reuse the request that is still running
            if (loadJob.takeIf { it?.isActive == true } == null) {
                // Only one request runs at a time; concurrent callers await the same Deferred.
                loadJob = scope.async(
                    block = OrdersRequest(
                        fromDateString,
                        toDateString,
                        this,
                        fromDate,
                        toDate,
                        null
                    )
                )
            }
            // If the job is cancelled on NO_COORDINATES, await throws CancellationException to
            // every waiter.
            return loadJob!!.await().also { updates.emit(it) }
        }
    }

    private fun postStatus(status: MessageModel) {
        scope.launch(block = StatusPostTask(this, status, null, 15))
    }

    /**
     * Whether the pool is closed to the driver now: the shift is closed with the flag on, or the
     * pool rating is below the block level, as [buildLoadResult] checks for an empty pool.
     */
    val restricted: Boolean
        get() = (pultSettings.getSettingsOrDefault().featureDisablePoolOnClosedShift &&
            WorkStatusManager.getStatus() == WorkStatuses.SHIFT_CLOSED) ||
            ParseUtils.readInt(DriverRatingManager.ratingApFlag, 0) < ParseUtils.readInt(DriverRatingManager.blockPoolLessFlag, 0)

    /**
     * An empty pool becomes a stop reason when the shift is closed with the flag on, checked
     * first, or the rating is below the block level; unparsable values count as 0.
     */
    fun buildLoadResult(): OrdersLoadResult {
        // A copy is taken under the lock so the result does not change with later updates.
        val orders = synchronized(loadedOrders) { loadedOrders.toList() }
        return if (orders.isNotEmpty()) {
            StopOrdersResult(orders)
        } else {
            if (pultSettings.getSettingsOrDefault().featureDisablePoolOnClosedShift &&
                WorkStatusManager.getStatus() == WorkStatuses.SHIFT_CLOSED
            ) {
                postStatus(MessageModel.SHIFT_IS_CLOSED)
                StopReasonResult(MessageModel.SHIFT_IS_CLOSED)
            } else if (ParseUtils.readInt(DriverRatingManager.ratingApFlag, 0) <
                ParseUtils.readInt(DriverRatingManager.blockPoolLessFlag, 0)
            ) {
                postStatus(MessageModel.AP_RATE_IS_LOW)
                StopReasonResult(MessageModel.AP_RATE_IS_LOW)
            } else {
                StopOrdersResult(orders)
            }
        }
    }

    /**
     * This runs after the property initializers above, so scope and loadedOrders already exist
     * when listeners fire.
     */
    init {
        orderDistancesHelper.addListener(this)
        InspectionStatus.instance.addListener(this)
        EventBus.filterByTag("PoolPreLoader")
            .onEach(::onEventReceived)
            .launchIn(scope)
        WorkStatusManager.statusFlow
            .onEach(::onWorkStatusChanged)
            .launchIn(scope)
    }

    private fun onEventReceived(event: OrderEvent) {
        scope.launch(block = OrderEventHandler(event, this))
    }

    private fun onWorkStatusChanged(status: WorkStatuses) {
        if (status == WorkStatuses.NO_COORDINATES) loadJob?.cancel()
        SwitchFunctionReference(2, this, LorvoDexLoader::class.java, "onWorkStatusChanged", "onWorkStatusChanged(Ltgf/pult/network/constants/WorkStatuses;)V", 4, 9).invoke(status, null)
    }

    /**
     * Sends the driver's [action] on pool [order] of [type] without waiting: EXECUTE sets the
     * order executing (SET_EXECUTING_ORDER), BOOK books it from the pool and CANCEL cancels its
     * booking. The answer comes back through the server's events.
     */
    fun sendOrderRequest(type: OrderType, order: Order, action: OrderActionType) {
        AppUtils.log("OrdersPoolLoader", "send $action ${order.orderId} $type")
        scope.launch {
            when (action) {
                OrderActionType.EXECUTE -> sendOrderAction(RequestType.SET_EXECUTING_ORDER, "ID_ORDER", order.orderId)
                OrderActionType.BOOK -> sendOrderAction(RequestType.BOOK_ORDER_FROM_POOL, "order_id", order.orderId)
                OrderActionType.CANCEL -> sendCancelRequest(order)
            }
        }
    }

    /** Cancels the driver's booking of [order] (CANCEL_BOOK, the id under "order_id"). */
    suspend fun sendCancelRequest(order: Order): StatusResult =
        sendOrderAction(RequestType.CANCEL_BOOK, "order_id", order.orderId)

    private suspend fun sendOrderAction(requestType: RequestType, idKey: String, orderId: Long): StatusResult {
        val request = ApiResult.toRequest(ordersRepository, requestType)
        QueryBuilder.putLong(request, idKey, orderId)
        val response = ordersRepository.httpClient.newUpload(ApiResult.toRequestMeta(requestType), request).loadData()
        return CameraUtils.parseResult(response)
    }
}
