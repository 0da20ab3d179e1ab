/*
 * Refreshes the open-orders pool. Kind 0 fetches CITY orders on the repository's IO dispatcher and
 * stores the rating and cached settings from the response. It then applies known distances,
 * replaces the cached orders and returns the loader's snapshot. A failed response yields
 * FailureLoadState. Any other kind only emits OrdersRefreshingState and returns Unit.
 */
package app.orders2

import app.di3.DeviceUtils
import app.dispatch.DispatcherHolder
import app.driverrating.DriverRatingManager
import app.model.result.FailureLoadState
import app.model.result.OrdersRefreshingState
import app.order3.OrderType
import app.startup.AndroidUtils
import events.EventBus
import events.RatingUpdateEvent
import kotlinx.coroutines.withContext

class PoolRefreshLambda(private val kind: Int, private val loader: PoolOpenOrdersLoader) {
	suspend operator fun invoke(): Any? {
		if (kind == 0) {
			val repository = loader.ordersRepository
			val ordersResponse = withContext((repository.extra as DispatcherHolder).io) { repository.loadOrders(arrayOf(OrderType.CITY)) }
			if (ordersResponse.isOk) {
				// A present number becomes the stored rating, and listeners are told through
				// RatingUpdateEvent.
				ordersResponse.number?.let {
					DriverRatingManager.ratingApFlag.setInt(it)
					EventBus.post(RatingUpdateEvent("RatingHelper"))
				}
				val flag = ordersResponse.flag
				val timeout = ordersResponse.minutes
				if (flag != null) AndroidUtils.cachedFlag = flag
				if (timeout != null) {
					// A positive interval is in hours and stored as minutes, so 3 becomes 180. Zero
					// or a negative interval falls back to the settings' pre-order range maximum.
					AndroidUtils.cachedInt = if (timeout > 0) timeout * 60
					else DeviceUtils.instance?.settingsOrDefault?.featureOrdersBookTimeRangeMax
				}
				loader.lastLoadTime = System.currentTimeMillis()
				val distances = loader.orderDistancesHelper.snapshot()
				// Distances go onto the response's orders before they are cached, so readers never
				// see them without scores.
				if (!distances.isEmpty()) {
					for (order in ordersResponse.orders) {
						val scoreValue = distances[order.orderId]
						if (scoreValue != null) {
							order.score = scoreValue.distance.toFloat()
							order.rating = scoreValue.duration
						}
					}
				}
				// Clearing and refilling under one lock keeps readers from seeing a half-filled
				// list.
				synchronized(loader.loadedOrders) {
					loader.loadedOrders.clear()
					loader.loadedOrders.addAll(ordersResponse.orders)
				}
				return loader.snapshotOrders()
			}
			return FailureLoadState()
		} else {
			loader.eventFlow.emit(OrdersRefreshingState())
			return Unit
		}
	}

}
