/*
 * Loads order lists for either the executing-orders helper or the completed/canceled orders
 * presenter, chosen by m. With m equal to 0 the target is cast to ExecutingOrdersHelper: book and
 * executing orders are loaded, book reminders are scheduled, changes against the previous list are
 * collected, and the shared list is replaced and emitted. Any other m casts the target to the
 * presenter, drives its progress, list and message views, and fills its order list. A target of
 * the wrong type throws a ClassCastException at the cast.
 */
package app.orders

import app.settings2.BookOrderCache
import app.camera.CameraUtils
import app.order3.Order
import app.order3.OrderType
import app.orders.main.OrderPage
import app.maps.util.OrderStatus
import app.picker.ItemComparator
import app.driverrating.DriverRatingManager as RatingHelper
import events.RatingUpdateEvent
import events.EventBus
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ru.seltetia.android.pult.mvp.presenter.MainOtherOrdersChildPresenter

class OrdersLoadTask(private val m: Int, private val target: Any, private val withDelay: Boolean) {

    suspend fun run(scope: CoroutineScope): Any? {
        return if (m == 0) {
            runExecuting()
        } else {
            runPresenter(scope)
        }
    }

    private suspend fun runExecuting(): Any? {
        if (withDelay) {
            delay(1000)
        }

        val ordersRepo = target as ExecutingOrdersHelper
        val ordersRepoInstance = ordersRepo.ordersRepository
        val typesArr = arrayOf(OrderType.BOOK, OrderType.EXECUTING)
        // The cached value is only used if it was stored less than 10 seconds ago
        val zeroCacheTime = CameraUtils.cachedLong
        // Math.abs means a stored time in the future is judged by distance too. Example: stored
        // 4000 ms ago with value 57 sends 57; stored 12000 ms ago clears the cache and sends null.
        // Zero or negative values also send null but stay cached.
        val cacheTime: Long? = if (zeroCacheTime == null || Math.abs(System.currentTimeMillis() - CameraUtils.cachedLastLong) >= 10000) {
            CameraUtils.cachedLong = null
            null
        } else if (zeroCacheTime > 0) {
            zeroCacheTime
        } else {
            null
        }
        val result = ordersRepoInstance.loadOrders(typesArr, lastKnownOrderId = cacheTime)
        return if (!result.isOk) {
            // A failed load leaves loaded_orders, pendingReload and lastLoadTime unchanged.
            CallbackSingletons.first
        } else {
            val executingCount = result.number
            if (executingCount != null) {
                // The count is narrowed to Int before being stored, and a RatingUpdateEvent is
                // posted so listeners can react.
                RatingHelper.ratingApFlag.setInt(executingCount.toInt())
                EventBus.post(RatingUpdateEvent("RatingHelper"))
            }

            // A null flag counts as false.
            ordersRepo.pendingReload = result.flag == true
            val loadedOrders = ArrayList(result.orders)
            for (thisOrder in loadedOrders) {
                val delay = result.minutes
                // For each book order, a positive minutes value sets its cache time that many
                // minutes before the order date. Example: an order at 14:30 with minutes 15 gets
                // 14:15. Executing orders are skipped.
                if (delay != null && delay > 0 && thisOrder.type == OrderType.BOOK) {
                    val c = Calendar.getInstance()
                    c.timeInMillis = thisOrder.date.timeInMillis
                    c.add(Calendar.MINUTE, -delay)
                    BookOrderCache.updateBookOrder(thisOrder.orderId, false, c)
                }
            }
            // The previous list is copied into an id map before being replaced, so collectChanges
            // compares old against new.
            val loadedOrdersMap = HashMap<Long, Order>()
            synchronized(ordersRepo.loaded_orders) {
                for (order in ordersRepo.loaded_orders) {
                    loadedOrdersMap[order.orderId] = order
                }
            }
            ordersRepo.collectChanges(loadedOrdersMap, loadedOrders, false)
            synchronized(ordersRepo.loaded_orders) {
                ordersRepo.loaded_orders.clear()
                ordersRepo.loaded_orders.addAll(loadedOrders)
            }
            // The flow is emitted, the load time stamped and the current order refreshed only
            // after the shared list holds the new orders.
            ordersRepo.ordersFlow.emit(loadedOrders)
            ordersRepo.lastLoadTime = System.currentTimeMillis()
            ordersRepo.refreshCurrentOrder()
            OrderListHolder(loadedOrders)
        }
    }

    private suspend fun runPresenter(scope: CoroutineScope): Any? {
        val presenter = target as MainOtherOrdersChildPresenter
        val orders = presenter.orders
        // The view is put into its loading state before any wait, and fromCache is cleared because
        // this load comes from the repository.
        presenter.viewState.hideList()
        presenter.viewState.hideMessageBox()
        presenter.viewState.showProgress()
        presenter.viewState.hideRefreshOrderButton()
        presenter.fromCache = false
        if (withDelay) {
            delay(250)
        }
        // Cancellation is checked before and after the load so a cancelled scope never touches the
        // view or the order list.
        if (!scope.isActive) {
            return Unit
        }

        val typeToLoad: OrderType
        val compareOrderStatus: OrderStatus
        // Only the CANCELED page loads canceled orders; every other page loads completed ones, and
        // the results are then filtered to the matching status.
        if (presenter.workStatus == OrderPage.CANCELED) {
            typeToLoad = OrderType.CANCELED
            compareOrderStatus = OrderStatus.CANCELED
        } else {
            typeToLoad = OrderType.COMPLETED
            compareOrderStatus = OrderStatus.COMPLETED
        }

        val result = presenter.ordersRepository.loadOrders(arrayOf(typeToLoad))
        if (!scope.isActive) {
            return Unit
        }
        presenter.viewState.hideProgress()
        if (result.isOk) {
            // The old list is cleared only on success, so a failed load keeps the previous orders
            // while showing the error message.
            orders.clear()
            val orderList = result.orders
            orders.addAll(orderList.filter { it.status == compareOrderStatus }.sortedWith(ItemComparator(9)))
            presenter.lastLoadTime = System.currentTimeMillis()
            if (orders.isEmpty()) {
                presenter.viewState.showEmptyMessage()
            } else {
                presenter.viewState.showList()
                presenter.viewState.setOrders(orders)
            }
        } else {
            presenter.viewState.showErrorMessage()
        }
        return Unit
    }

}
