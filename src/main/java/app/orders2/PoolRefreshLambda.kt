package app.orders2

import app.di3.DeviceUtils
import app.driverrating.DriverRatingManager
import app.model.result.FailureLoadState
import app.model.result.OrdersRefreshingState
import app.startup.AndroidUtils
import events.EventBus
import events.RatingUpdateEvent
import kotlinx.coroutines.withContext

class PoolRefreshLambda(private val kind: Int, private val loader: PoolOpenOrdersLoader) {
	suspend operator fun invoke(): Any? {
		if (kind == 0) {
			val repository = loader.ordersRepository
			val ordersResponse = withContext(repository.scope.coroutineContext) { repository.fetchPresenterPoolOrders() }
			if (ordersResponse.isSuccess()) {
				ordersResponse.distance?.let {
					DriverRatingManager.ratingApFlag.set(it.toInt())
					EventBus.post(RatingUpdateEvent("RatingHelper"))
				}
				val flag = ordersResponse.enabled
				val timeout = ordersResponse.limit
				if (flag != null) AndroidUtils.cachedFlag = flag
				if (timeout != null) {
					// A positive limit is in minutes and stored as seconds, so 5 becomes 300. Zero
					// or a negative limit falls back to the device timeout.
					AndroidUtils.cachedInt = if (timeout > 0) timeout * 60
					else DeviceUtils.instance?.settingsOrDefault?.timeoutSeconds
				}
				// Set only on success; a failed fetch leaves the time and the orders unchanged.
				loader.lastRefreshTime = System.currentTimeMillis()
				val distances = loader.orderDistancesHelper.snapshot()
				if (!distances.isEmpty()) {
					for (order in ordersResponse.orders) {
						val scoreValue = distances[order.orderId]
						if (scoreValue != null) {
							order.score = scoreValue.distance.toFloat()
							order.rating = scoreValue.duration
						}
					}
				}
				// Clears and adds under one lock so readers never see a half-replaced list.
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
