package app.settings2

import kotlinx.coroutines.CoroutineScope

/**
 * TimeEmitter — корутина, отправляющая переданный ID в [IgnoredOrders.orderIdsFlow].
 */
class TimeEmitter(private val timestamp: Long) : suspend (CoroutineScope) -> Unit {
    /**
     * The flow has no replay or buffer, so emit suspends until every subscriber has received the
     * value. With no subscribers the value is dropped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        IgnoredOrders.orderIdsFlow.emit(timestamp)
    }
}
