package app.loaders

import app.model.result.FailureLoadState
import app.model.result.OrdersLoadState
import app.order3.OrderType
import app.orders2.OrdersPoolLoader
import app.orders2.OrdersPoolType

/**
 * The network step of [OrdersPoolLoader.loadOrders]: loads the ILS pool orders and, on success,
 * keeps them together with the tags they were loaded for and the load time. A failed answer
 * leaves the held orders, tags and time as they were; a thrown failure reaches every caller
 * awaiting the load.
 */
class PultSettingsLoader(
	private val loader: OrdersPoolLoader,
	private val primaryTag: String?,
	private val secondaryTag: String?,
	private val type: OrdersPoolType,
) {
	suspend operator fun invoke(): OrdersLoadState {
		val response = loader.ordersRepository.loadOrders(arrayOf(OrderType.ILS))
		if (!response.isOk) return FailureLoadState()
		// The tags captured when the load started, so a change made meanwhile triggers a reload.
		loader.lastPrimaryTag = primaryTag
		loader.lastSecondaryTag = secondaryTag
		loader.lastRefreshTime = System.currentTimeMillis()
		// Clears and adds under one lock so readers never see a half-replaced list.
		synchronized(loader.loadedOrders) {
			loader.loadedOrders.clear()
			loader.loadedOrders.addAll(response.orders)
		}
		return loader.buildResult(type)
	}
}
