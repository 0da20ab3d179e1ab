package app.settings2

import app.coroutine.DispatchedSuspendLambda
import app.status.DriverStatus
import app.orders.ExecutingOrdersHelper
import app.util.CoroutineContexts
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * ExecutingOrdersState — состояние "есть ли у водителя выполняемый заказ"
 * (любого статуса — от NOT_ARRIVED до CLIENT_IN_CAR).
 *
 * Источник данных: ExecutingOrdersHelper.pendingReload и текущий статус водителя.
 */
class ExecutingOrdersState(
    val executingOrdersHelper: ExecutingOrdersHelper
) {
    /**
     * Neither job is assigned in this class.
     */
    var job: Job? = null
    var secondaryJob: Job? = null

    /**
     * Собственный скоуп: IO + exception-handler.
     */
    val scope: CoroutineScope = CoroutineScope(
        CoroutineContexts.wrap(Dispatchers.IO.limitedParallelism(1)).plus(CoroutineExceptionHandler { _, _ -> })
    )

    /**
     * stateFlow — текущее состояние "активный заказ есть/нет".
     */
    val stateFlow: MutableStateFlow<Boolean>

    init {
        // На старте сразу ставим актуальное состояние.
        val flow = MutableStateFlow(refreshArrivalState())
        // subscriptionCount changes are collected on the IO scope for the object's lifetime, since
        // the scope is never cancelled here.
        flow.subscriptionCount
            .onEach(DispatchedSuspendLambda(this, null, 1) as suspend (Int) -> Unit)
            .launchIn(scope)
        stateFlow = flow
    }

    /**
     * Вычислить актуальное состояние: есть перезагрузка заказов и статус водителя —
     * один из статусов выполнения заказа. Результат также передаётся в корутину скоупа.
     */
    fun refreshArrivalState(): Boolean {
        // The result is true only when pendingReload is set and the status is one of the statuses
        // in DriverState.isArrivalStatus.
        val hasExecuting = if (executingOrdersHelper.pendingReload) {
            val status = WorkStatusManager.getStatus()
            status == DriverStatus.NOT_ARRIVED ||
                status == DriverStatus.ARRIVED ||
                status == DriverStatus.BY_ROUTE ||
                status == DriverStatus.AT_UNLOADING ||
                status == DriverStatus.CLIENT_NOTIFIED ||
                status == DriverStatus.CLIENT_IN_CAR
        } else {
            false
        }

        // Each call launches a new coroutine. The result is also returned right away, without
        // waiting for it.
        scope.launch(block = PresenterCoroutine(this, hasExecuting) as suspend CoroutineScope.() -> Unit)

        return hasExecuting
    }

}
