/*
 * Loads the work repository's items and then hands the presenter to filterOrdersCoroutine.
 * loadData reads the items in presenterScope, stores them in items and then runs that step.
 * refreshData first refreshes the repository on its own IO scope and then calls loadData. The
 * first view attach starts the initial load.
 */
package ru.seltetia.android.pult.mvp.presenter

import kotlinx.coroutines.SupervisorJob
import app.calendar.CalendarUtils
import app.coroutines3.filterOrdersCoroutine
import app.di.AppComponentHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.util4.ErrorMessageMapper
import app.mvp.view.MinimalkasView
import app.orders4.WorkRepository
import java.util.Calendar

@InjectViewState
class MinimalkasPresenter : MvpPresenter<MinimalkasView>() {
    /**
     * The SupervisorJob keeps one failed refresh from cancelling the scope, so later refreshData
     * calls still run.
     */
    val scope: CoroutineScope =
        CoroutineScope((SupervisorJob() + Dispatchers.IO).plus(CoroutineExceptionHandler { _, _ -> }))
    val dataSource: ErrorMessageMapper
    var items: List<*>? = null
    var loadJob: Job? = null
    val repository: WorkRepository

    /**
     * Unset is -1. init fills only currentDay, with CalendarUtils' day of week.
     */
    var currentDay = -1
    var currentMonth = -1
    var currentYear = -1
    var currentFilter: String? = null

    init {
        val calendar = Calendar.getInstance()
        val component = AppComponentHolder.component()
        repository = component.workRepositoryProvider.get()
        dataSource = component.createRouteClient()
        currentDay = CalendarUtils.getDayOfWeek(calendar)
    }

    fun refreshData() {
        scope.launch {
            repository.refresh()
            loadData()
        }
    }

    fun loadData() {
        val job = loadJob
        // While a load is still active this call does nothing, so repeated calls never overlap.
        if (job != null && job.isActive) {
            return
        }
        loadJob = presenterScope.launch {
            val itemList = repository.getItems()
            items = itemList
            filterOrdersCoroutine(this@MinimalkasPresenter)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadData()
    }
}
