/*
 * Runs one of seven suspend operations for a single order, picked by kind in invoke and given its
 * inputs through helper and aux as untyped values that each branch casts. Most branches build a
 * request tagged with order_id through the repository's httpClient, load it and return the parsed
 * result. Kind 1 also updates the pause bookkeeping on a timer helper. Kind 3 returns nothing and
 * instead decides whether to show an order or send a driver request at once. The caller must pair
 * kind with objects of the types that branch casts to, or the cast throws.
 */
package app.driver.track

import app.servers.RequestType
import android.os.Build
import android.os.SystemClock
import app.order2.BookingRepository
import app.order2.ResponseMappingReference
import app.cache.CacheKeys
import app.common.SendDriverRequestAction
import app.common.WorkEventCoordinator
import app.data.result.StatusResult
import app.chat.OrderTimerHelper as GruzOrderTimerHelper
import app.key.ApiResult
import app.order2.OrdersRepository
import app.order3.Order
import app.order3.OrderType
import app.orders.ExecutingOrdersHelper
import app.orders4.InterviewRepository
import app.orders4.StatAddLambda
import parking.ParkingRepository
import response.parse.TimerResponseParser
import app.query.QueryBuilder
import app.network2.applyTo as transformWith
import app.coroutine.SettingsLoadJob
import app.settings4.LongOrNullParser
import app.time.TrueTimeClock
import app.camera.CameraUtils
import app.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import order.state.LifecycleEvent
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Suspend actions for a single order, selected by [kind]. [helper] and [aux] carry the objects
 * each kind works on.
 */
class OrderTimerAction(
    val helper: Any?,
    val orderId: Long,
    val aux: Any?,
    val kind: Int,
) {
    /**
     * Kinds 0 and 1 cast helper to a non-null type, so this constructor, which leaves helper null,
     * suits only kinds 2 and above.
     */
    constructor(aux: Any?, orderId: Long, kind: Int) : this(null, orderId, aux, kind)

    /**
     * Any kind outside 0 to 5, negative values included, falls through to fetchTimerVersion. Kinds
     * 0 and 3 return Unit.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            // Here helper is this package's OrderTimerHelper, while kind 1 uses the chat
            // OrderTimerHelper imported as GruzOrderTimerHelper.
            0 -> callExtraInfoLoadService(
                helper as OrderTimerHelper,
                orderId,
                aux as Map.Entry<Long, ReceivedPoint>,
            )

            1 -> loadPriteNiaTimer(
                newState = helper as LifecycleEvent,
                orderId = orderId,
                timerHelper = aux as GruzOrderTimerHelper,
            )

            2 -> observeDriverActivation(
                repo = aux as OrdersRepository,
                orderId = orderId,
            )

            3 -> pausePriteNia(
                coordinator = aux as WorkEventCoordinator,
                orderId = orderId,
            )

            4 -> resetTimerState(
                repo = aux as BookingRepository,
                orderId = orderId,
            )

            5 -> retryPriteNia(
                repo = aux as ParkingRepository,
                orderId = orderId,
            )

            else -> fetchTimerVersion(
                repo = aux as InterviewRepository,
                orderId = orderId,
            )
        }
    }

    // ── 0 ────────────────────────────────────────────────────────────────────
    private suspend fun callExtraInfoLoadService(
        helper: OrderTimerHelper,
        orderId: Long,
        entry: Map.Entry<Long, ReceivedPoint>,
    ) {
        val repository = helper.otherRepository
        val flag = entry.value.ack
        val key = entry.key
        // The stat call runs on the repository's own dispatcher context, so the caller's thread is
        // not blocked by it.
        withContext(
            repository.dispatchers.coroutineContext,
        ) { StatAddLambda(repository, orderId, flag, key).run() }
    }

    // ── 1 ────────────────────────────────────────────────────────────────────
    private suspend fun loadPriteNiaTimer(
        newState: LifecycleEvent,
        orderId: Long,
        timerHelper: GruzOrderTimerHelper,
    ): Boolean {
        AppUtils.log("GruzOrderTimerHelper", "setState $newState $orderId")
        val repository = timerHelper.repository
        val apiResponse = withContext(repository.dispatchers.coroutineContext) {
            val query = ApiResult.toRequest(repository, RequestType.GRUZ_ORDER_TIMER_SET_STATE)
            QueryBuilder.putLong(query, "order_id", orderId)
            QueryBuilder.putInt(query, "state", newState.code)
            val meta = ApiResult.toRequestMeta(RequestType.GRUZ_ORDER_TIMER_SET_STATE)
            repository.parser.parseResponse3(repository.httpClient.newUpload(meta, query).loadData())
        }
        // On a failed response the method returns false before touching any local timer fields, so
        // the local state stays as it was.
        if (!apiResponse.isSuccess()) return false
        val snapshot = apiResponse.payload
        // A RESET that comes back with a payload replaces the timer state through applySnapshot
        // and skips setState. A RESET without a payload is handled like any other non-pause state.
        if (newState == LifecycleEvent.RESET && snapshot != null) {
            timerHelper.applySnapshot(orderId, snapshot)
        } else {
            val paused = newState == LifecycleEvent.ON_PAUSE
            if (paused) {
                // Network time is used on API 33 and above. currentNetworkTimeClock throws when no
                // network time is known, and the catch falls back to TrueTimeClock.
                timerHelper.pausedAt = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        SystemClock.currentNetworkTimeClock().millis()
                    } else {
                        TrueTimeClock.now()
                    }
                } catch (e: Throwable) {
                    TrueTimeClock.now()
                }
            } else if (timerHelper.state == LifecycleEvent.ON_PAUSE) {
                timerHelper.pausedAt = -1L
                timerHelper.baseSeconds = max(timerHelper.getTotalSeconds(), 0L)
            }
            timerHelper.setState(newState)
        }
        return true
    }

    // ── 2 ────────────────────────────────────────────────────────────────────
    private suspend fun observeDriverActivation(
        repo: OrdersRepository,
        orderId: Long,
    ): Any? {
        val type = RequestType.GRUZ_ORDER_TIMER_GET_STATE
        val query = ApiResult.toRequest(repo, type)
        QueryBuilder.putLong(query, "order_id", orderId)
        val request = repo.httpClient.newUpload(ApiResult.toRequestMeta(type), query)
        // The response is mapped by a fresh TimerResponseParser, and the parsed value is returned
        // to invoke's caller.
        return request.loadData().transformWith(TimerResponseParser()::parseResponse3)
    }

    // ── 3 ────────────────────────────────────────────────────────────────────
    private suspend fun pausePriteNia(coordinator: WorkEventCoordinator, orderId: Long) {
        // Orders that are not executing are looked up in three sources in turn: the open pool,
        // then the ILS loader, then the lorvoDex loader. The first match wins.
        if (coordinator.executingOrdersHelper.findOrder(orderId) == null) {
            val pool = coordinator.ordersPoolUtils
            val ordersPool = pool.poolOpenOrdersLoader
            // The lookup locks loadedOrders so the scan does not run while that list is being
            // changed under the same lock.
            var order: Order? = synchronized(ordersPool.loadedOrders) {
                ordersPool.loadedOrders.firstOrNull { it.orderId == orderId }
            }
            if (order == null) {
                order = pool.poolILSOrdersLoader.findOrderById(orderId)
                if (order == null) {
                    order = pool.lorvoDexLoader.findOrder(orderId)
                }
            }
            if (order != null) {
                // hasChosen is set on the pool copy before any branch, including the early return
                // for orders that are only shown.
                order.hasChosen = true
                if (!order.hasFlag()) {
                    val expiry = order.date.timeInMillis
                    val now = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            SystemClock.currentNetworkTimeClock().millis()
                        } else {
                            TrueTimeClock.now()
                        }
                    } catch (e: Throwable) {
                        TrueTimeClock.now()
                    }
                    // Orders starting more than 15 minutes from now are only shown.
                    if (expiry - now > TimeUnit.MINUTES.toMillis(15L)) {
                        WorkEventCoordinator.showPoolOrder(coordinator, order)
                        return
                    }
                }
                // The fresh order is loaded through SettingsLoadJob in the coordinator's scope
                // context. A null result leads to the acceleration notice alone.
                val loaded = withContext(
                    coordinator.scope.coroutineContext,
                    SettingsLoadJob(2, orderId, coordinator),
                ) as Order?
                val acceptedAt: Long? = coordinator.ordersPref.accelerationOfferCounter.findEntry(orderId, LongOrNullParser)
                // Acceptance means the offer was recorded within the configured number of seconds.
                // For example, with a 30 s setting and an offer logged 20 s ago, 20000 <= 30000
                // gives true. With no entry the reference time is 0, so the gap is the whole epoch
                // time and the result is false.
                val accepted = System.currentTimeMillis() -
                        (acceptedAt ?: 0L) <=
                        TimeUnit.SECONDS.toMillis(coordinator.pultSettings.getSettings().autoAcceptOrderClientAgreeAccelerationSeconds.toLong())
                if (loaded != null) {
                    if (!accepted) {
                        WorkEventCoordinator.showPoolOrder(coordinator, loaded)
                    } else {
                        // The driver request is launched without waiting for it. GRUZ orders use
                        // action 0 and all other types use action 1, and then the client-accepted
                        // notice is shown.
                        when (order.type) {
                            OrderType.GRUZ -> coordinator.scope.launch(
                                block = { SendDriverRequestAction(0, coordinator, loaded).run() },
                            )

                            else -> coordinator.scope.launch(
                                block = { SendDriverRequestAction(1, coordinator, loaded).run() },
                            )
                        }
                        WorkEventCoordinator.showAccelerationAcceptedByClient(coordinator, orderId)
                    }
                } else {
                    WorkEventCoordinator.showAccelerationAcceptedByClient(coordinator, orderId)
                }
            } else {
                WorkEventCoordinator.showAccelerationAcceptedByClient(coordinator, orderId)
            }
        } else {
            val executingOrders = coordinator.executingOrdersHelper
            // For an order already executing, a loaded copy is shown. Without one, the executing
            // list is reloaded before the notice is shown.
            val order = executingOrders.loadOrderById(orderId)
            if (order != null) {
                WorkEventCoordinator.showPoolOrder(coordinator, order)
                return
            }
            coordinator.executingOrdersHelper.reloadOrders()
            WorkEventCoordinator.showAccelerationAcceptedByClient(coordinator, orderId)
        }
    }

    // ── 4 ────────────────────────────────────────────────────────────────────
    private suspend fun resetTimerState(
        repo: BookingRepository,
        orderId: Long,
    ): Any? {
        // Sends the booking-check request for this order and returns the status CameraUtils parses
        // from it.
        val type = RequestType.PULT_DEL_BOOKING_CHECK
        val query = ApiResult.toRequest(repo, type)
        QueryBuilder.putLong(query, "order_id", orderId)
        val request = repo.httpClient.newUpload(ApiResult.toRequestMeta(type), query)
        val response = request.loadData()
        return CameraUtils.parseResult(response)
    }

    // ── 5 ────────────────────────────────────────────────────────────────────
    private suspend fun retryPriteNia(
        repo: ParkingRepository,
        orderId: Long,
    ): Any? {
        val type = RequestType.GET_ORDER_PARKING
        val query = ApiResult.toRequest(repo, type)
        QueryBuilder.putLong(query, "order_id", orderId)
        val request = repo.httpClient.newUpload(ApiResult.toRequestMeta(type), query)
        // The raw response is turned into the result by a ResponseMappingReference built on the
        // repository parser.
        return request.loadData().transformWith(ResponseMappingReference(repo.parser, 8))
    }

    // ── 6 ────────────────────────────────────────────────────────────────────
    private suspend fun fetchTimerVersion(
        repo: InterviewRepository,
        orderId: Long,
    ): Any? {
        val type = RequestType.PULT_GET_PART_OF_CLIENT_AND_DRIVER_PHONE
        val query = ApiResult.toRequest(repo, type)
        QueryBuilder.putLong(query, "order_id", orderId)
        val request = repo.httpClient.newUpload(ApiResult.toRequestMeta(type), query)
        // The callback is attached before loadData, so this request carries a cache key built from
        // its type and order id.
        request.callback = CacheKeys.createDetails(type, orderId)
        return request.loadData().transformWith(ResponseMappingReference(repo.mapper, 29))
    }
}
