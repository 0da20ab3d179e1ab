/*
 * Drives the balance screen. It builds the last eight weeks as date ranges, loads the operations
 * of the selected week, shows them filtered by operation type, and keeps the shown balance in step
 * with the balance holder. Dependencies come from the app component when the presenter is
 * constructed, so every method can use them. On first attach the week list is built, the newest
 * week is selected and a load starts, so requestBalance finds currentWeek set. Each load runs in
 * the presenter scope and hands its result to applyFilter, which alone decides what the list
 * shows.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.di.AppComponentHolder
import app.driver.DriverBalanceHolder
import app.maps.util.AppType
import app.maps.util.ViewMode
import app.util4.ErrorMessageMapper
import app.mvp.view.BalanceView
import app.model3.OperationBase
import app.model3.OperationType
import app.order.adapter.DetailingParams
import app.payment.PaymentRepository
import app.coroutines3.OfferGroups
import app.orders4.BalanceService
import app.settings.AppSettings
import kotlinx.coroutines.Job
import loaders.LoadTask
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import java.util.Calendar
import java.util.Date
import java.util.Random

/**
 * Экран баланса
 */
@InjectViewState
class BalancePresenter : MvpPresenter<BalanceView>() {
    var pendingJob: Job? = null

    /**
     * Обновление баланса
     */
    var loadJob: Job? = null

    var transactionJob: Job? = null

    /**
     * Reload of the driver's balance after a refill or a transfer; the screen starts one only
     * while none is active.
     */
    var balanceJob: Job? = null

    /**
     * Source of a week's operations, taken from the state provider in init.
     */
    lateinit var repository: BalanceService

    /**
     * Данные для составления списков (офферы/заказы)
     */
    var ordersData: OfferGroups? = null

    /**
     * Для формирования списков по фильтру
     */
    val filteredItems = mutableListOf<OperationBase>()

    /**
     * Можно ли запрашивать баланс
     */
    var canLoad = true

    /**
     * Для ошибок API
     */
    lateinit var apiErrorUtils: ErrorMessageMapper

    /**
     * Фильтр операций
     */
    var filterType = OperationType.ALL

    /**
     * Выбранная неделя
     */
    var currentWeek: Pair<Date, Date>? = null

    /**
     * Список недель
     */
    val weeks = mutableListOf<Pair<Date, Date>>()
    /**
     * Used only to draw requestId.
     */
    val random = Random()
    /**
     * Случайный идентификатор, создаваемый при открытии экрана
     */
    var requestId: String? = null

    /**
     * Зависимости
     */
    lateinit var settings: PaymentRepository
    lateinit var driverBalanceHelper: DriverBalanceHolder

    /**
     * Each provider result is cast to the type this presenter needs; a provider that returns
     * another type makes construction fail with a ClassCastException.
     */
    init {
        AppComponentHolder.getAppComponent()
            .also {
                repository = it.stateProvider.get() as BalanceService
                apiErrorUtils = it.createRouteClient()
                settings = it.accountProvider.get() as PaymentRepository
                driverBalanceHelper = it.authProvider.get() as DriverBalanceHolder
            }
    }

    /**
     * Сколько недель отображается
     */
    val weeksCount: Int  = 8

    /**
     * Starts a load of the selected week's operations. When loading is turned off it only hides
     * the detailing button. With no week selected, or a load still running, it does nothing.
     */
    fun requestBalance() {
        if (!canLoad) {
            viewState.hideDetailingBtn()
            return
        }
        val (start, finish) = currentWeek ?: return
        if (loadJob?.isActive == true) {
            return
        }
        // The progress and message box are hidden only after the data arrives; the filtered list
        // is then rebuilt from the new data.
        loadJob = presenterScope.launch {
            val newData = repository.offersFlow(start, finish)
            viewState.hideLoadingProgress()
            viewState.hideMessageBox()

            ordersData = newData
            applyFilter()
            // Clearing the job lets the next call start a new load.
            loadJob = null
        }
    }

    /**
     * Rebuilds filteredItems from ordersData for filterType. For ORDER with bought items, it keeps
     * the bought items of type ORDER. Otherwise it keeps the offers: all of them for ALL, or only
     * those of the filter type. Before any data has arrived, the list ends up empty.
     */
    fun applyFilter() {
        if (filterType == OperationType.ORDER
            && ordersData?.bought?.isNotEmpty() == true
        ) {
            filteredItems.clear()
            filteredItems.addAll(ordersData?.bought?.filter { it.type == filterType } ?: emptyList())
        } else {
            filteredItems.clear()
            filteredItems.addAll(
                ordersData?.offers?.filter { filterType == OperationType.ALL || it.type == filterType }
                    ?: emptyList()
            )
        }

        // A non-empty result goes to the filtered list, in the orders detailing mode for ORDER; an
        // empty one shows the plain list and a message.
        if (filteredItems.isNotEmpty()) {
            viewState.showMessageBox()
            viewState.hideList()
            viewState.showFilteredList(
                filteredItems,
                if (filterType == OperationType.ORDER) DetailingParams.FILTER_ORDERS else DetailingParams.DEFAULT
            )
        } else {
            viewState.showList()
            viewState.showMessage()
        }
    }

    /**
     * Asks the server for the driver's balance again and saves it in the balance holder, which
     * publishes it; the page shows it as it comes (see [onFirstViewAttach]).
     */
    suspend fun updateBalance() {
        LoadTask(driverBalanceHelper, null, 6).invoke(presenterScope)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val cal = Calendar.getInstance()

        // Builds weeksCount ranges, newest first. Week 0 runs from Monday of the calendar's
        // current week (per the default locale's first day of week) to now. Each later week ends
        // the day before the previous start and begins six days before that. Example: opened on a
        // Thursday, entry 0 is that Monday to Thursday, entry 1 is the Monday to Sunday just
        // before, and entry 7 is seven weeks back. Every bound keeps the current time of day.
        for (i in 0 until weeksCount) {
            var end: Date
            var start: Date
            if (i == 0) {
                end = Date(cal.timeInMillis)
                cal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
                start = Date(cal.timeInMillis)
            } else {
                cal.add(Calendar.DAY_OF_WEEK, -1)
                end = Date(cal.timeInMillis)
                cal.add(Calendar.DAY_OF_WEEK, -6)
                start = Date(cal.timeInMillis)
            }
            weeks.add(Pair(start, end))
        }
        viewState.showItems(
            weeks
        )
        // Shows the balance the holder has now; later values arrive through its flow.
        viewState.showPage(driverBalanceHelper.getBalance())
        // Each balance the holder publishes later (a reload after a refill or a transfer) is shown.
        driverBalanceHelper.balanceFlow.drop(1).onEach { viewState.showPage(it) }.launchIn(presenterScope)

        // In the TRUCK view mode, read from the stored app type with UNKNOWN as fallback,
        // operations are never loaded, and requestBalance only hides the detailing button.
        if (AppType
                .findOrDefault(
                    AppType.UNKNOWN,
                    AppSettings.getString(
                        "APP_TYPE",
                        "UNKNOWN"
                    )
                )
                .viewMode == ViewMode.TRUCK
        ) {
            canLoad = false
        }

        // Selects the newest week, so the first load covers the current week up to now.
        currentWeek = weeks.getOrNull(0)
        requestBalance()
        // nextInt(999999) gives 0..999998, so the id lies in 1..999999.
        requestId = (random.nextInt(999999) + 1).toString()
    }
}
