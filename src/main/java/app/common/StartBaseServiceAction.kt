/*
 * Kind 0 loads the BaseService order pool. Other kinds start the order timer and, if
 * startOrderTimer returns false, launch OpenScreenAction kind 2 in owner.scope without waiting.
 */
package app.common

import app.orders2.OrdersPoolType
import kotlinx.coroutines.launch

internal class StartBaseServiceAction(
    private val kind: Int,
    private val owner: WorkEventCoordinator,
) {
    suspend fun run() {
        when (kind) {
            0 -> owner.poolILSOrdersLoader.loadOrders(OrdersPoolType.BaseService, true)
            else -> {
                if (!owner.gruzOrderTimerHelper.startOrderTimer()) {
                    owner.scope.launch {
                        OpenScreenAction(2, owner).run()
                    }
                }
            }
        }
    }
}
