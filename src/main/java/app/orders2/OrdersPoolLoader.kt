/*
 * Loads and caches the ILS order pool, and keeps it closed while a blocking HotOrderData status
 * holds. loadOrders first checks the blocking statuses, then the inspection tags, then serves the
 * cached list or awaits a single shared network job. Every outcome is returned and also emitted on
 * eventFlow, mostly from coroutines on scope. Distance updates and EventBus events change the
 * cached orders in place. All access to loadedOrders locks the list itself.
 */
package app.orders2

import app.background.SwitchFunctionReference
import app.driver.settings.InspectionStatus
import app.driver.settings.InspectionType
import app.driver.settings.ResultCallback
import app.driverrating.DriverRatingManager
import app.loaders.PultSettingsLoader
import app.logging.log as logs
import app.model.result.FailureReasonResult
import app.model.result.OrdersLoadState
import app.model.result.TagOrdersResult
import app.order2.OrdersRepository
import app.order3.Order
import app.distances.OrderDistancesHelper
import app.distances.OrderDistancesListener
import values.ValueReader.readInt
import app.settings2.WorkStatusManager
import app.util.common.CommonUtils
import events.EventBus
import events.OrderEvent
import android.os.Handler
import android.os.Looper
import java.util.Collections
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
import tgf.pult.network.constants.WorkStatuses

class OrdersPoolLoader(
	val ordersRepository: OrdersRepository,
	private val ratingHelper: DriverRatingManager,
	private val orderDistancesHelper: OrderDistancesHelper
) : OrderDistancesListener, ResultCallback {
	/**
	 * SupervisorJob keeps one failed child from cancelling the others. The empty handler drops
	 * uncaught exceptions from launched coroutines.
	 */
	val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
	/**
	 * With no replay and no buffer, a value emitted while nothing collects is lost.
	 */
	val eventFlow = MutableSharedFlow<OrdersLoadState>()
	/** Ids of the orders that the driver hid from the ILS list; readers and writers lock the set. */
	val hidden_orders = HashSet<Long>()

	/**
	 * The in-flight network load. Concurrent loadOrders calls await the same job instead of
	 * starting another one.
	 */
	private var networkJob: Deferred<OrdersLoadState>? = null
	/**
	 * Null means the pool is open. Otherwise it holds the status that keeps the pool closed.
	 */
	private var workStatus: HotOrderData? = null
	/**
	 * -1 means not refreshed, so the 60-second cache window in loadOrders never matches it.
	 */
	internal var lastRefreshTime: Long = -1
	var lastPrimaryTag: String? = null
	var lastSecondaryTag: String? = null
	private val handler = Handler(Looper.getMainLooper())
	/**
	 * Set by buildResult when any cached order has hasChosen. needsReload returns it.
	 */
	private var hasReadyOrders = false

	/**
	 * Iterating this synchronized list needs a lock on the list itself, as every loop here takes.
	 */
	val loadedOrders: MutableList<Order> = CommonUtils.newSyncList()
	private val activeOrderIds = Collections.synchronizedSet(HashSet<Long>())

	init {

		orderDistancesHelper.addListener(this)

		InspectionStatus.instance.addCallback(this)

		val eventsFlow = EventBus.events("PoolILSLoader")
		eventsFlow.onEach(this::onEventReceived).launchIn(scope)

		eventFlow.subscriptionCount.onEach { }.launchIn(scope)

		val statusFlow = WorkStatusManager.statusFlow
		statusFlow.onEach(this::onWorkStatusChanged).launchIn(scope)
	}

	/**
	 * Each event gets its own coroutine on the IO dispatcher, so handling never blocks the bus.
	 */
	private fun onEventReceived(event: OrderEvent) {
		scope.launch { PoolEventHandler(event, this@OrdersPoolLoader)() }
	}

	private fun onWorkStatusChanged(status: WorkStatuses) {
		SwitchFunctionReference(2, this, OrdersPoolLoader::class.java, "onWorkStatusChanged", "onWorkStatusChanged(Ltgf/pult/network/constants/WorkStatuses;)V", 4, 6).invoke(status, null)
	}

	/**
	 * Copies the snapshot's distance into score and its duration into rating for each matching
	 * cached order, then emits OrdersEmptyState through PoolEmitter(1). An empty snapshot changes
	 * nothing and emits nothing.
	 */
	override fun onDistancesUpdated() {
		val distances = orderDistancesHelper.snapshot()
		if (distances.isNotEmpty()) {
			synchronized(loadedOrders) {
				for (order in loadedOrders) {
					val scoreValue = distances[order.orderId]
					if (scoreValue != null) {
						order.score = scoreValue.distance.toFloat()
						order.rating = scoreValue.duration
					}
				}
			}
			scope.launch { PoolEmitter(1, this@OrdersPoolLoader)() }
		}
	}

	/**
	 * Linear scan under the list lock that returns the first match, or null.
	 */
	fun findOrderById(orderId: Long): Order? {
		synchronized(loadedOrders) {
			for (order in loadedOrders) {
				if (order.orderId == orderId) return order
			}
		}
		return null
	}

	/** False while a blocking status (see [applyStatus]) keeps the ILS pool disabled. */
	fun isEnabled(): Boolean = workStatus == null

	/** True while the ILS pool is disabled because the shift is closed with a low rating. */
	fun needsShiftClose(): Boolean = workStatus == HotOrderData.SHIFT_IS_CLOSED_AND_RATE_IS_LOW

	/**
	 * True when a non-empty inspection description differs from the last one seen. Otherwise the
	 * result falls back to whether the last build had a chosen order.
	 */
	fun needsReload(): Boolean {
		if (!InspectionStatus.statusDescription.isNullOrEmpty() &&
			lastSecondaryTag != InspectionStatus.statusDescription
		) return true
		return hasReadyOrders
	}

	/**
	 * Reacts only to AUTO_INSPECTION. It sets or clears TORDEREL_REQUIRED alone and leaves any
	 * other blocking status in place.
	 */
	override fun onResult(what: InspectionType) {
		if (what != InspectionType.AUTO_INSPECTION) return
		if (InspectionStatus.isInspectionPending()) {
			if (workStatus != HotOrderData.TORDEREL_REQUIRED) {
				applyStatus(HotOrderData.TORDEREL_REQUIRED)
			}
		} else if (workStatus == HotOrderData.TORDEREL_REQUIRED) {
			resetStatus()
		}
	}

	fun clearLoadedOrders() {
		// Resetting the time forces the next non-empty load past the cache check.
		lastRefreshTime = -1
		synchronized(loadedOrders) {
			loadedOrders.clear()
		}
	}

	suspend fun loadOrders(type: OrdersPoolType, forceReload: Boolean): OrdersLoadState {
		// Enum order sets the priority: the first allowed status wins. The shift-closed status is
		// skipped here because buildResult checks it only when the pool is empty.
		val status = HotOrderData.values()
			.firstOrNull { it != HotOrderData.SHIFT_IS_CLOSED_AND_RATE_IS_LOW && isStatusAllowed(it) }

		if (status != null) {
			logs("OrdersPoolLoader", "ILS disabled $status")
			applyStatus(status)
			return FailureReasonResult(status)
		}

		// With both tags empty there is nothing to load. The cache is cleared and an empty result
		// is built, which may still close the pool for a closed shift.
		if (InspectionStatus.statusText.isNullOrEmpty() && InspectionStatus.statusDescription.isNullOrEmpty()) {
			lastPrimaryTag = null
			lastSecondaryTag = null
			clearLoadedOrders()
			logs("OrdersPoolLoader", "ILS empty")
			return buildResult(type)
		}

		val primaryTag = InspectionStatus.statusText
		// A tag counts as changed only when it is non-empty and differs from the last one
		// recorded.
		val primaryChanged = primaryTag != null && primaryTag.isNotEmpty() && lastPrimaryTag != InspectionStatus.statusText

		val secondaryTag = InspectionStatus.statusDescription
		val secondaryChanged = secondaryTag != null && secondaryTag.isNotEmpty() && lastSecondaryTag != InspectionStatus.statusDescription

		// The cache is used unless forced or a tag changed, when the last refresh is under 60000
		// ms old or the list is empty. Example: a refresh 90 s ago with 3 orders goes to the
		// network, while 0 orders are served from the cache.
		if (!forceReload && !primaryChanged && !secondaryChanged &&
			(Math.abs(System.currentTimeMillis() - lastRefreshTime) < 60000 || loadedOrders.isEmpty())
		) {
			logs("OrdersPoolLoader", "ILS from cache $type")
			return buildResult(type)
		}

		// A new job starts only when none exists or the last one finished. The tags are read once
		// and passed in, so the job works on those values.
		if (networkJob == null || !networkJob!!.isActive) {
			logs("OrdersPoolLoader", "ILS from network $type")
			val statusText = InspectionStatus.statusText
			val statusDescription = InspectionStatus.statusDescription
			networkJob = scope.async { PultSettingsLoader(this@OrdersPoolLoader, statusText, statusDescription, type)() }
		}

		return networkJob!!.await()
	}

	/**
	 * The ILS screen's form of [loadOrders]: the orders of the pool, or none when the pool is
	 * closed for a reason, which [eventFlow] reports.
	 */
	suspend fun loadOrders(forceReload: Boolean): List<Order> =
		(loadOrders(OrdersPoolType.BaseService, forceReload) as? TagOrdersResult)?.orders?.filterIsInstance<Order>()
			?: emptyList()

	/**
	 * The status is set at once, so isEnabled changes before the failure reaches collectors.
	 */
	internal fun applyStatus(status: HotOrderData) {
		workStatus = status
		scope.launch {
			eventFlow.emit(FailureReasonResult(status))
		}
	}

	/**
	 * Reopens the pool and emits OrdersLoadingState through PoolEmitter(0).
	 */
	internal fun resetStatus() {
		workStatus = null
		scope.launch { PoolEmitter(0, this@OrdersPoolLoader)() }
	}

	internal fun buildResult(type: OrdersPoolType): OrdersLoadState {
		// The copy taken under the lock is what gets snapshotted, emitted and returned, so later
		// list changes do not reach them.
		val ordersCopy = synchronized(loadedOrders) { loadedOrders.toList() }
		orderDistancesHelper.snapshotOrders(ordersCopy)

		hasReadyOrders = ordersCopy.any { it.hasChosen }

		val needReset = ordersCopy.isEmpty()

		// An empty pool during a closed shift with a low rating becomes a failure instead of an
		// empty list.
		if (needReset && isStatusAllowed(HotOrderData.SHIFT_IS_CLOSED_AND_RATE_IS_LOW)) {
			applyStatus(HotOrderData.SHIFT_IS_CLOSED_AND_RATE_IS_LOW)
			return FailureReasonResult(HotOrderData.SHIFT_IS_CLOSED_AND_RATE_IS_LOW)
		}

		// Any other outcome reopens the pool.
		workStatus = null
		scope.launch {
			val result = TagOrdersResult(type, ordersCopy)
			eventFlow.emit(result)
		}
		return TagOrdersResult(type, ordersCopy)
	}

	companion object {

		@JvmStatic
		fun isStatusAllowed(status: HotOrderData): Boolean {
			return when (status) {
				HotOrderData.SHIFT_IS_CLOSED_AND_RATE_IS_LOW -> {
					WorkStatusManager.status() == WorkStatuses.SHIFT_CLOSED &&
						readInt(DriverRatingManager.ratingApFlag, 0) < readInt(DriverRatingManager.blockIlsLessFlag, 0) &&
						!DriverRatingManager.ilsOnlyViewWithLowRateFlag.isSet()
				}

				HotOrderData.NO_COORDINATES -> {
					WorkStatusManager.status() == WorkStatuses.NO_COORDINATES ||
						WorkStatusManager.status() == WorkStatuses.ON_ORDER_NO_COORDINATES
				}

				HotOrderData.TORDEREL_REQUIRED -> {
					InspectionStatus.isInspectionPending()
				}
			}
		}

		@JvmStatic
		fun isShiftClosedLowRate(): Boolean {
			return WorkStatusManager.status() == WorkStatuses.SHIFT_CLOSED &&
				DriverRatingManager.ilsOnlyViewWithLowRateFlag.isSet() &&
				readInt(DriverRatingManager.ratingApFlag, 0) < readInt(DriverRatingManager.blockIlsLessFlag, 0)
		}
	}
}
