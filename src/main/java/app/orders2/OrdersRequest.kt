package app.orders2

import app.model.result.StopState
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope

/**
 * The network load of [loader]'s pre-orders for the window [from] to [to], run as the loader's
 * async block; [DriverRidesRequest.loadPreOrders] does the work. The texts are the window's ends as
 * the log shows them.
 */
class OrdersRequest(
    private val fromText: String,
    private val toText: String,
    private val loader: LorvoDexLoader,
    private val from: Calendar,
    private val to: Calendar,
    continuation: Any?,
) : suspend (CoroutineScope) -> StopState {

    override suspend fun invoke(scope: CoroutineScope): StopState =
        DriverRidesRequest(loader, from, to, fromText, toText).loadPreOrders() as StopState
}
