/*
 * Holds the load and visibility flags that PoolChecklistOrdersFragment reads and writes, and runs
 * the load in presenterScope with only one job active at a time.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.checklist

import app.di.AppComponentHolder
import app.order2.OrdersRepository
import app.orders2.LorvoDexLoader
import app.pool.orders.DetailView
import app.coroutines4.PresenterCoroutine
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@InjectViewState
class PoolChecklistOrdersPresenter : MvpPresenter<DetailView>() {
    val orderRepository: OrdersRepository?
    val checklistRepository: LorvoDexLoader?
    var resumed: Boolean = false
        get() = field
        set(resumed) {
            field = resumed
        }

    var visibleHint: Boolean = false
    var loadStarted: Boolean = false
    /**
     * While this is true, the fragment starts a load even if one has already run.
     */
    var needsReload: Boolean = false
    var loadJob: Job? = null

    /** The pre-orders pool loader, under the name the checklist load reads it by. */
    val lorvoDexLoader: LorvoDexLoader
        get() = checklistRepository!!

    init {
        val component = AppComponentHolder.getAppComponent()
        // Both casts throw ClassCastException if a provider returns another type.
        orderRepository = component.tariffProvider.get() as OrdersRepository
        checklistRepository = component.zoneHolder.get() as LorvoDexLoader
    }

    fun loadOrders() {
        // needsReload is cleared only after this guard passes, so a request made during an active
        // load keeps the flag set.
        if (loadJob != null && loadJob!!.isActive) return
        needsReload = false
        // The job runs in presenterScope, which Moxy cancels when the presenter is destroyed.
        loadJob = presenterScope.launch { PresenterCoroutine(this@PoolChecklistOrdersPresenter, 8)(null) }
    }
}
