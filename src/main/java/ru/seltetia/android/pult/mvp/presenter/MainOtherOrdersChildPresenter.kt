/*
 * Loads the list of other orders and signals when it is out of date. loadOrders limits loading to
 * once a minute unless forced, and replaces any running OrdersLoadTask. The presenter registers
 * with MessageCounter while it is alive, from the first view attach to destroy. A change in the
 * unread offer count sets fromCache and, once subscribed is set, shows the refresh button.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.di.AppComponentHolder
import app.driver.settings.InterviewReason
import app.driver.settings.MessageCounter
import app.driver.settings.MessageListener
import app.orders.main.OrderPage as OrderFilter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.order3.Order
import app.orders.OrdersLoadTask
import app.order2.OrdersRepository
import app.mvp.view.OrdersView
import java.util.ArrayList
import java.util.concurrent.TimeUnit

@InjectViewState
class MainOtherOrdersChildPresenter : MvpPresenter<OrdersView>(), MessageListener {
    /**
     * Set to true when the unread offer count changes.
     */
    var fromCache: Boolean = false
    var subscribed: Boolean = false
    var loadJob: Job? = null
    /**
     * The count of unread offers when the presenter was built; onMessagesChanged compares new
     * counts against it.
     */
    var executingOrdersCount: Int = MessageCounter.unreadOffers
    /**
     * -1 makes the age check pass, so the first unforced call loads.
     */
    var lastLoadTime: Long = -1L
    var workStatus: OrderFilter = OrderFilter.COMPLETED
    val orders = ArrayList<Order>()
    val ordersRepository = AppComponentHolder.appComponent.tariffProvider.get() as OrdersRepository
    /**
     * When z is false, a load is skipped if one is running or if the last load was, for example,
     * 40 s ago (40000 < 60000). When z is true, the running load is always replaced; z2 goes on to
     * OrdersLoadTask.
     */
    fun loadOrders(z: Boolean, z2: Boolean) {
        if (!z) {
            val job = loadJob
            // Skip while a load is running or the last one is less than a minute old
            if (job != null && job.isActive || Math.abs(System.currentTimeMillis() - lastLoadTime) < TimeUnit.MINUTES.toMillis(1L)) {
                return
            }
        }
        val job2 = loadJob
        job2?.cancel()
        loadJob =
            presenterScope.launch { OrdersLoadTask(1, this@MainOtherOrdersChildPresenter, z2).run(this) }
    }

    /** The list shows the orders of [page]; the next load reads it. */
    fun setPage(page: OrderFilter) {
        workStatus = page
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageCounter.instance.unregister(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        MessageCounter.instance.register(this)
    }

    /**
     * If the count goes from 3 to 5, fromCache becomes true and the stored count becomes 5, and
     * the button appears only if subscribed; an unchanged count does nothing.
     */
    override fun onMessagesChanged(what: List<InterviewReason>) {
        if (what.contains(InterviewReason.EXECUTING_ORDERS)) {
            val i: Int = executingOrdersCount
            val unreadOffers: Int = MessageCounter.unreadOffers
            if (i != unreadOffers) {
                fromCache = true
                executingOrdersCount = unreadOffers
                if (subscribed) {
                    viewState.showRefreshOrderButton()
                }
            }
        }
    }
}
