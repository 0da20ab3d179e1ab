/*
 * Emits a state on the loader's eventFlow: kind 0 emits loading, and any other kind emits empty.
 */
package app.orders2

import app.model.result.OrdersEmptyState
import app.model.result.OrdersLoadingState

class PoolEmitter(private val kind: Int, private val loader: OrdersPoolLoader) {
	suspend operator fun invoke() {
		if (kind == 0) {
			loader.eventFlow.emit(OrdersLoadingState())
		} else {
			loader.eventFlow.emit(OrdersEmptyState())
		}
	}

}
