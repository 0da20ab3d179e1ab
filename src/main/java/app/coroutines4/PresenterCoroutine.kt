/*
 * Runs one of many suspend jobs, chosen by an integer variant, for presenters, view models,
 * repositories, workers and views across the app. A caller builds PresenterCoroutine with a target
 * object and a variant, then invokes it; invoke casts the target to the type that variant expects
 * and runs the matching private method. Most loaders show a loading state, run a request, hide the
 * loading state and then push a loaded, empty or error state; several run the request on the
 * repository's io dispatcher. Some copy results into the target's shared lists while holding that
 * list's lock, and variant 21 is reused from inside variant 5.
 */
package app.coroutines4

import androidx.core.content.ContextCompat
import android.support.v4.media.session.e
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import android.support.v4.media.session.b_2
import android.util.Log
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.await
import apicalls.ApiCall
import app.pritenia.PriteNiaLambda
import comparators.EntryComparator as EventComparator
import counters.ChecklistAccess
import counters.CounterType
import app.driver.settings.MessageCounter
import app.key.ApiResult
import time.DateFormatter
import driverdata.RatingRequestCoroutine
import driverinfo.RatingsResponse
import driverinfo.RequirementsResponse
import eventdata.EventsRequestCoroutine
import eventmodels.AmountEvent
import eventmodels.TextEvent
import eventresponses.EventsResponse
import app.violations.ScoredItem as AmountEventItem
import app.violations.TextItem as DateHeaderItem
import app.violations.ListItem as EventListItem
import app.violations.EmptyState as EventsEmpty
import app.violations.ConnectionErrorState as EventsError
import app.violations.ItemList as EventsLoaded
import app.violations.LoadingOrdersState as EventsLoading
import app.violations.ViolationsViewModel as EventsViewModel
import app.violations.NamedItem as TextEventItem
import app.overlay.views.TimeToOrderView as ExecutingOrderPanel
import app.overlay.views.DateField as PanelState
import app.coroutines.CoroutineCollector
import app.common2.DateFormats
import app.util4.AppHelpers
import app.util4.Toaster
import java.util.Calendar
import java.util.TimeZone
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.location4.LocationTracker as GpsLocationProvider
import app.servers.RequestType as ApiMethod
import app.data.result.StatusResult as ApiResponse
import app.order3.OrderType as OrderListType
import app.order2.OrdersRepository
import app.orders2.OrdersPoolType as LoadSource
import app.model.result.OrdersEmptyState as EmptyLoadState
import app.model.result.FailureReasonResult
import app.model.result.TagOrdersResult
import app.order3.Order
import poolresults.PoolLoadError
import poolresults.PoolLoadSuccess
import app.settings.AppSettings as Prefs
import rating.EmptyState as RatingEmpty
import rating.Loading as RatingError
import rating.RatingData as RatingLoaded
import rating.LoadingState as RatingLoading
import rating.RatingViewModel
import relativeday.RelativeDay
import reminders.ChecklistReminders
import app.orders4.SettingsRepository as AuthRepository
import app.orders4.FuelCardsRepository
import app.orders4.GeozoneRepository
import app.orders4.InterviewRepository
import app.orders4.PaidShiftsRepository
import app.orders4.PartnersShopsRepository
import repositories.WorkRequestCoroutine
import requests.RequestCoroutine
import app.rating.history.EmptyRequirementsState
import app.rating.history.NoRequirementsState as ErrorRequirementsState
import app.rating.history.Data
import app.rating.history.LoadingRequirementsState
import app.rating.history.RatingViewModelBase as RequirementsViewModel
import app.lorrabex.coroutines.OrderFlowContinuation as RequirementsRequestCoroutine
import app.api.response.ClientResponse
import responses.DriversResponse
import responses.InterviewsResponse
import app.api.response.MinimalKasResponse
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter
import ru.seltetia.android.pult.service.ILSBackgroundWorker
import ru.seltetia.android.pult.ui.activity.create_order.OrderSelectRequirementsActivity
import ru.seltetia.android.pult.ui.screens.polls.InterviewPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenPresenter
import timesync.ServerTimeSyncCoroutine as ServerTimeSync
import app.settings.AppSettings
import app.shift.OpenShiftFailure as ShiftMessage
import signals.UpdateSignal
import app.picker.ItemComparator as SortComparator
import tasks.BackgroundTask
import app.time.TrueTimeClock as ServerClock
import font.FontUtils
import app.utils.AppUtils
import app.di3.DeviceUtils

/**
 * Acts as a suspend function of one argument whose body is picked by variant. The target must
 * already have the type its variant casts to, or invoke throws ClassCastException. Only variant 15
 * reads the argument, as a subscriber count; the other variants ignore it. Every variant that is
 * not matched, including negative ones and any from 29 up, falls to fetchRequest and needs an
 * ApiCall target.
 */
class PresenterCoroutine(private val target: Any?, private val variant: Int) : suspend (Any?) -> Any? {
    /**
     * Returns whatever the chosen method returns. The loaders that only update their target return
     * Unit, while the repository wrappers return the response object for the caller to cast.
     */
    override suspend fun invoke(argument: Any?): Any? {
        return when (variant) {
            0 -> driversMap(target as LayerDriversMapPresenter)
            1 -> minimalkas(target as LayerMinimalkasPresenter)
            2 -> poolIlsOrders(target as LayerPoolILSOrdersPresenter)
            3 -> loadOpenOrders(target as LayerPoolOpenOrdersPresenter)
            4 -> {
                (target as FlowCollector<Any?>).emit(UpdateSignal)
                Unit
            }
            5 -> interview(target as InterviewPresenter)
            6 -> constraintWork(target as ConstraintTrackingWorker)
            7 -> openOrders(target as OrdersRepository)
            8 -> checklistOrders(target as PoolChecklistOrdersPresenter)
            9 -> shiftOpen(target as Context)
            10 -> timerState(target as Long)
            11 -> poolIlsOrdersLoad(target as PoolILSOrdersPresenter)
            12 -> refreshLoadedOrders(target as PoolOpenPresenter)
            13 -> serverTime(target as ServerTimeSync)
            14 -> ratingLoad(target as RatingViewModel)
            // The argument must be a Number; it is narrowed to Int and treated as the current
            // subscriber count.
            15 -> updateProviderReceiver(target as GpsLocationProvider, (argument as Number).toInt())
            16 -> ratingViewModel(target as RequirementsViewModel)
            // Suspends until the worker's bridge produces a location and returns that result as it
            // is.
            17 -> (target as ILSBackgroundWorker).bridge.awaitLocation()
            18 -> geozonesFuel(target as FuelCardsRepository)
            19 -> geozoneCurrent(target as GeozoneRepository)
            20 -> geozoneHeat(target as FuelCardsRepository)
            21 -> interviewQuestions(target as InterviewRepository)
            22 -> paidShifts(target as PaidShiftsRepository)
            23 -> partnersShops(target as PartnersShopsRepository)
            24 -> enter(target as AuthRepository)
            25 -> violationsLoad(target as EventsViewModel)
            26 -> updateSelectedRequirements(target as OrderSelectRequirementsActivity)
            27 -> loadRequest(target as BackgroundTask)
            28 -> checkExecutingOrder(target as ExecutingOrderPanel)
            else -> fetchRequest(target as ApiCall)
        }
    }

    /**
     * Hands the call's own send result back unchanged, for variants that only need a request
     * executed.
     */
    private suspend fun fetchRequest(call: ApiCall): Any? {
        return call.send()
    }

    /**
     * Runs the background task and returns its result to the caller unchanged.
     */
    private suspend fun loadRequest(task: BackgroundTask): Any? {
        return task.run()
    }

    /**
     * Forwards to the repository's open-orders call; the caller receives whatever result type that
     * call produces.
     */
    private suspend fun openOrders(repository: OrdersRepository): Any? {
        return repository.getOpenOrders()
    }

    /**
     * This and the other single-method wrappers below all work the same way. Each builds a request
     * body with ApiResult.toRequest for this repository and method, then sends both through
     * repository.request, so the method constant alone decides the endpoint.
     */
    private suspend fun geozonesFuel(repository: FuelCardsRepository): Any? {
        val method = ApiMethod.GET_FUEL_CARDS
        return repository.request(method, ApiResult.toRequest(repository, method))
    }

    private suspend fun geozoneCurrent(repository: GeozoneRepository): Any? {
        val method = ApiMethod.GET_CURRENT_GEOZONE
        return repository.request(method, ApiResult.toRequest(repository, method))
    }

    /**
     * This wrapper also uses the fuel cards repository, but it asks for the heat maps method, not
     * the fuel cards one.
     */
    private suspend fun geozoneHeat(repository: FuelCardsRepository): Any? {
        val method = ApiMethod.GET_HEAT_MAPS
        return repository.request(method, ApiResult.toRequest(repository, method))
    }

    /**
     * Runs under the io dispatcher when it is reached through interview, which creates variant 21
     * inside withContext.
     */
    private suspend fun interviewQuestions(repository: InterviewRepository): Any? {
        val method = ApiMethod.INTERVIEW_QUESTIONS
        val result = repository.request(method, ApiResult.toRequest(repository, method))
        // The plain answer's "dr_ques" array holds the polls; an answer without JSON passes as it came.
        val json = (result as Any as? base.PultApiResponse)?.json ?: return result
        // Builds a new response that keeps the status and error of the raw answer and carries the
        // parsed polls, so callers can test it as an InterviewsResponse.
        return InterviewsResponse(result.status, result.error, app.driver2.ApiResponseParser2.parseQuestions(json))
    }

    /**
     * Loads events and turns them into a flat list of rows with date headers. Events are sorted
     * first, and a header is inserted whenever an event falls on a different calendar day from the
     * event just before it in sorted order. A failed response gives the error state, and an empty
     * success gives the empty state.
     */
    private suspend fun violationsLoad(viewModel: EventsViewModel): Unit {
        // The loading state is set before the io work starts, so the screen shows progress for the
        // whole request.
        viewModel.setState(EventsLoading)
        val repository = viewModel.violationsRepository
        val response = withContext(repository.dispatchers.io) {
            EventsRequestCoroutine(repository, 18).invoke(this)
        } as EventsResponse
        val success = response.isSuccess()
        val events = response.data
        if (success) {
            if (events.isNotEmpty()) {
                val sorted = events.sortedWith(EventComparator(10))
                val context = viewModel.app
                val profileManager = viewModel.pultSettings
                val items = ArrayList<EventListItem>()
                // The index is used to look back at the previous sorted event, so the header
                // decisions depend on this sorted order.
                sorted.forEachIndexed { index, event ->
                    val item: EventListItem = when (event) {
                        is TextEvent -> {
                            // A missing date formats as an empty string, so the row still renders
                            // without a timestamp.
                            val formatted = event.date?.let {
                                DateFormatter.format(DateFormats.dateTimeFormatter(), it, profileManager.getSettingsOrDefault().localCityTmz)
                            } ?: ""
                            TextEventItem(event.text, event.kind, formatted, event.isNew)
                        }
                        is AmountEvent -> {
                            val formatted = event.date?.let {
                                DateFormatter.format(DateFormats.dateTimeFormatter(), it, profileManager.getSettingsOrDefault().localCityTmz)
                            } ?: ""
                            AmountEventItem(event.kind, event.amount, event.text, formatted, event.isNew)
                        }
                    }
                    val date = event.date
                    // Events without a date never get a header. They are handled in the else
                    // branch below.
                    if (date != null) {
                        // For the first event, getOrNull(-1) returns null, which forces a header.
                        // A header is also forced when the previous event has no date.
                        val previousDate = sorted.getOrNull(index - 1)?.date
                        // Both year and day of year must match. Comparing only the day of year
                        // would merge, for example, 5 March of two different years into one group.
                        if (previousDate != null &&
                            previousDate.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                            previousDate.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)
                        ) {
                            items.add(item)
                        } else {
                            // Today is worked out in the city time zone from the settings, falling
                            // back to the device zone, so the header label follows the city's
                            // calendar.
                            val timeZone = DeviceUtils.instance?.settingsOrDefault?.localCityTmz ?: TimeZone.getDefault()
                            val now = Calendar.getInstance(timeZone)
                            // On API 33 and above, network time is tried first. If it fails, or on
                            // older releases, the server clock is used, so device clock changes do
                            // not move the labels.
                            val currentTime = try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    SystemClock.currentNetworkTimeClock().millis()
                                } else {
                                    ServerClock.now()
                                }
                            } catch (e: Throwable) {
                                ServerClock.now()
                            }
                            now.timeInMillis = currentTime
                            val currentYear = now.get(Calendar.YEAR)
                            val dateYear = date.get(Calendar.YEAR)
                            val currentDay = now.get(Calendar.DAY_OF_YEAR)
                            val dateDay = date.get(Calendar.DAY_OF_YEAR)
                            // days from the event date to now, Int.MIN_VALUE when more than a year apart
                            val dayDiff = if (dateYear == currentYear) {
                                currentDay - dateDay
                            } else {
                                when (dateYear - currentYear) {
                                    // The event is in next year. Example: now is 31 Dec (day 365
                                    // of 365) and the event is 1 Jan, so 365 - (365 + 1) = -1.
                                    1 -> currentDay - (now.getActualMaximum(Calendar.DAY_OF_YEAR) + dateDay)
                                    -1 -> date.getActualMaximum(Calendar.DAY_OF_YEAR) + currentDay - dateDay
                                    else -> Int.MIN_VALUE
                                }
                            }
                            // Example: -1 gives TOMORROW and 1 gives YESTERDAY. Any other value
                            // falls into the later cases, including Int.MIN_VALUE for dates more
                            // than a year apart.
                            val relativeDay = when {
                                dayDiff == 0 -> RelativeDay.TODAY
                                dayDiff == -1 -> RelativeDay.TOMORROW
                                dayDiff == 1 -> RelativeDay.YESTERDAY
                                dayDiff < -1 -> RelativeDay.PAST
                                else -> RelativeDay.FUTURE
                            }
                            // The base label is the day and month name of the event. The time zone
                            // passed is null, unlike the row timestamps above.
                            var label = DateFormatter.format(DateFormatter("dd MMMM"), date, null)
                            // Only ordinals 0 and 2 wrap the label in a string resource that takes
                            // the date as its argument. Every other relative day keeps the plain
                            // date text.
                            when (relativeDay.ordinal) {
                                0 -> label = context.getString(2131953582, label)
                                2 -> label = context.getString(2131953632, label)
                            }
                            // The header goes in before the row, so each new day's group starts
                            // with its label.
                            items.add(DateHeaderItem(label))
                            items.add(item)
                        }
                    } else {
                        // Undated events go to the front of the list. Each later undated event is
                        // placed ahead of the earlier ones, so their sorted order is reversed at
                        // the top.
                        items.add(0, item)
                    }
                }
                // The state receives the whole assembled list at once, after the loop has
                // finished.
                viewModel.setState(EventsLoaded(items))
            } else {
                viewModel.setState(EventsEmpty)
            }
        } else {
            viewModel.setState(EventsError)
        }
    }

    private suspend fun paidShifts(repository: PaidShiftsRepository): Any? {
        val method = ApiMethod.GET_PAID_SHIFTS
        return repository.request(method, ApiResult.toRequest(repository, method))
    }

    private suspend fun enter(repository: AuthRepository): Any? {
        val method = ApiMethod.ENTER
        return repository.request(method, ApiResult.toRequest(repository, method))
    }

    private suspend fun partnersShops(repository: PartnersShopsRepository): Any? {
        val method = ApiMethod.PARTNERS_SHOPS_GET
        return repository.request(method, ApiResult.toRequest(repository, method))
    }

    /**
     * Suspends on the ListenableFuture that startWork returns, by way of the work library's await.
     */
    private suspend fun constraintWork(worker: ConstraintTrackingWorker): Any? {
        // The worker's own start runs the constraint tracking and its delegate; its result is
        // passed through unchanged.
        return worker.startWork().await()
    }

    /**
     * Loads the ILS pool into the presenter. The progress indicator is hidden before the result is
     * branched on, so every outcome ends with it hidden.
     */
    private suspend fun poolIlsOrdersLoad(presenter: PoolILSOrdersPresenter): Unit {
        presenter.viewState.hideMessageBox()
        presenter.viewState.showProgress()
        presenter.viewState.hideMessageBox()
        val loader = presenter.poolILSOrdersLoader
        val request = LoadSource.ILSOrdersPool
        val result1 = loader.loadOrders(request, false)
        presenter.viewState.hideProgress()
        when (result1) {
            is FailureReasonResult -> {
                // On failure the presenter is first given an empty list, so no stale orders
                // remain, and then the view shows the failure reason.
                val cause = result1.reason
                presenter.onOrdersLoaded(emptyList())
                presenter.viewState.showData(cause)
            }
            is EmptyLoadState -> {
                presenter.viewState.hideList()
                presenter.viewState.showMessageBoxText()
            }
            is TagOrdersResult -> presenter.onOrdersLoaded(result1.orders.filterIsInstance<Order>())
        }
    }

    /**
     * Reloads settings and refreshes the requirements adapter with the visible options, keeping
     * the activity's current selection and its delete-only set.
     */
    private suspend fun updateSelectedRequirements(activity: OrderSelectRequirementsActivity): Unit {
        val manager = DeviceUtils.instance
        if (manager != null) {
            // Settings are reloaded only when the device utilities instance exists. Without it,
            // the read below sees no options and the adapter is left alone.
            manager.loadSettings()
        }
        // The settings are re-read after the load. A null or empty options list leaves the
        // adapter as it was, and only visible options are passed on.
        val list = DeviceUtils.instance?.settingsOrDefault?.options
        if (list != null && list.isNotEmpty()) {
            activity.adapter?.apply {
                updateItems(list.filterTo(ArrayList()) { it.visible }, activity.selectedOptionIds, activity.onlyCanDeleteOptions)
            }
            activity.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reloads the open pool. The loading UI is shown only when nothing has been loaded yet, so a
     * refresh over an existing list keeps that list on screen.
     */
    private suspend fun refreshLoadedOrders(presenter: PoolOpenPresenter): Unit {
        // The orders list is shared with other code in the presenter, so even the emptiness check
        // holds its lock.
        val empty = synchronized(presenter.loadedOrders) {
            presenter.loadedOrders.isEmpty()
        }
        if (empty) {
            presenter.viewState.showProgress()
            presenter.viewState.showOrdersList()
            presenter.viewState.showMessageBoxTwo()
        }
        // ordersLoader must be set before this variant runs, since the non-null assertion throws
        // otherwise.
        val result1 = presenter.ordersLoader!!.load()
        presenter.viewState.hideProgress()
        when (result1) {
            is PoolLoadSuccess -> {
                // The list is cleared and refilled under one lock, so other readers see either the
                // old contents or the new ones, never a half-filled list.
                synchronized(presenter.loadedOrders) {
                    presenter.loadedOrders.clear()
                    presenter.loadedOrders.addAll(result1.orders)
                }
                presenter.updateOrders()
            }
            is PoolLoadError -> {
                // On error the loaded orders are kept, and the view shows the list together with
                // an error message.
                presenter.viewState.showOrdersList()
                presenter.viewState.showErrorMessage()
            }
        }
    }

    /**
     * Loads polls into the presenter's interview list and keeps the global count of polls not yet
     * passed in step with that list.
     */
    private suspend fun interview(presenter: InterviewPresenter): Unit {
        val questions = presenter.interviews
        presenter.viewState.showProgress()
        presenter.viewState.hideContent()
        presenter.viewState.hideMessageBox()
        val interviewRepository = presenter.repository
        // Reuses variant 21 on the io dispatcher, which returns either an InterviewsResponse or
        // the raw response when there was no JSON.
        val result1 = withContext(interviewRepository.dispatchers.io) {
            PresenterCoroutine(interviewRepository, 21).invoke(this)
        } as ApiResponse
        presenter.viewState.hideProgress()
        // Both checks are needed: a successful raw answer without parsed polls takes the error
        // path below.
        if (result1.isSuccess() && result1 is InterviewsResponse) {
            questions.clear()
            questions.addAll(result1.interviews)
            val size = questions.size
            // Listeners are told only when the count actually changes. Example: if 3 polls were
            // counted before and 3 arrive now, no change notice is sent.
            if (MessageCounter.notPassedInterviews != size) {
                MessageCounter.notPassedInterviews = size
                MessageCounter.instance.notifyChanged(listOf(CounterType.NOT_PASSED_INTERVIEWS))
            }
            if (questions.isEmpty().not()) {
                presenter.viewState.showContent()
                presenter.viewState.showItems(questions)
            } else {
                presenter.viewState.showEmpty()
            }
        } else {
            // The message is shown only when an error exists and the resolver returns text for it.
            // The message box appears in every failed case.
            val error = result1.error
            if (error != null) {
                val message = presenter.apiErrorUtils.resolveErrorMessage(error)
                message?.also {
                    presenter.viewState.showMessage(it)
                }
            }
            presenter.viewState.showMessageBox()
        }
    }

    /**
     * Receives the order id as the coroutine target, through the companion's pauseGoFastTimer.
     */
    private suspend fun timerState(orderId: Long): Unit {
        val manager = FontUtils.orderTimerHelper
        // Nothing is paused while no timer helper has been published.
        if (manager == null) {
            return
        }
        manager.toggleState(orderId)
    }

    private suspend fun shiftOpen(context: Context): Unit {
        val helper = b_2.e
        val result = if (helper == null) null else helper.openShift(context)
        // A message is shown only when opening the shift failed; null and other results are
        // ignored.
        if (result is ShiftMessage) {
            Toaster.show(context, result.error)
        }
    }

    /**
     * Asks for the client of the executing order and, if a phone number comes back, minimizes the
     * panel and starts a call to it.
     */
    private suspend fun checkExecutingOrder(panel: ExecutingOrderPanel): Unit {
        // The close icon is disabled while the request runs, so the panel cannot be closed in the
        // meantime.
        panel.closeIcon?.isEnabled = false
        val workRepository = panel.timeProvider
        val helper = panel.executingOrdersHelper
        val orderId = helper.currentOrderId
        val response = withContext(workRepository.dispatchers.io) {
            PriteNiaLambda(1, null, workRepository, false, orderId).run()
        } as ClientResponse
        panel.closeIcon?.isEnabled = true
        if (response.isSuccess()) {
            val phone = response.client?.phone
            // An empty or null phone number, or a failed response, leaves the panel as it is and
            // starts no call.
            if (phone != null && phone.length > 0) {
                panel.applyState(panel.urgencyLevel, PanelState.MINIMIZED, false)
                AppHelpers.shared.callPhone(panel.context, phone)
            }
        }
    }

    /**
     * Reloads the open-orders layer after cancelling any running job under the load_orders key, so
     * two loads of this layer do not overlap.
     */
    private suspend fun loadOpenOrders(presenter: LayerPoolOpenOrdersPresenter): Unit {
        AppUtils.cancelJob(presenter.jobs, "load_orders")
        presenter.viewState.showProgress()
        presenter.viewState.hideErrorLoadingDialog()
        val poolOpenOrdersLoader = presenter.poolOpenOrdersLoader
        val result1 = poolOpenOrdersLoader.load()
        presenter.viewState.hideProgress()
        when (result1) {
            is PoolLoadSuccess -> {
                synchronized(presenter.orders) {
                    presenter.orders.clear()
                    presenter.orders.addAll(result1.orders)
                }
                presenter.refreshOrders()
            }
            is PoolLoadError -> {
                // On error the order list is emptied and refreshed too, so the layer does not keep
                // showing orders from an earlier load.
                presenter.viewState.showErrorLoadingDialog()
                synchronized(presenter.orders) {
                    presenter.orders.clear()
                }
                presenter.refreshOrders()
            }
        }
    }

    /**
     * Requests the requirements on the io dispatcher and maps the response to one of three states:
     * data when the list is non-empty, empty on an empty success, and the error state otherwise.
     */
    private suspend fun ratingViewModel(viewModel: RequirementsViewModel): Unit {
        viewModel.setState(LoadingRequirementsState)
        val repository = viewModel.ratingRepository
        val result1 = withContext(repository.dispatchers.io) {
            RequirementsRequestCoroutine(repository).invoke(this)
        } as RequirementsResponse
        val success = result1.isSuccess()
        val list = result1.data
        viewModel.setState(
            if (success) {
                if (list.isNotEmpty()) Data(list) else EmptyRequirementsState
            } else {
                ErrorRequirementsState
            }
        )
    }

    /**
     * Loads booked orders and checklist pre-orders after a fixed pause of 1.5 seconds, schedules
     * reminders for the checklist ones, and explains why the list is empty.
     */
    private suspend fun checklistOrders(presenter: PoolChecklistOrdersPresenter): Unit {
        presenter.viewState.hideMessage()
        presenter.viewState.showLoading()
        delay(1500L)
        // orderRepository must be set before this runs, or the non-null assertion throws.
        val ordersRepository = presenter.orderRepository!!
        val response = ordersRepository.loadOrders(arrayOf(OrderListType.BOOK, OrderListType.PRE_ORDERS_CHECKLIST))
        presenter.viewState.hideLoading()
        val success = response.isSuccess()
        val orders = response.orders
        if (success) {
            if (orders.isNotEmpty()) {
                val reminderMinutes = response.reminderMinutes
                // Reminders are scheduled only when the response gives a positive lead time. A
                // null or zero value schedules none.
                if (reminderMinutes != null && reminderMinutes > 0) {
                    for (order in orders) {
                        val listType = order.originalType
                        val id = order.orderId
                        if (listType == OrderListType.PRE_ORDERS_CHECKLIST) {
                            val confirmations = response.confirmations[id]
                            // A change is flagged only when the response holds a confirmation
                            // count for this order that is higher than the order's own count.
                            val changed = confirmations != null && confirmations > order.confirmationCount
                            val remindAt = Calendar.getInstance()
                            remindAt.timeInMillis = order.date.timeInMillis
                            // Example: an order at 14:00 with 30 reminder minutes gets a reminder
                            // at 13:30.
                            remindAt.add(Calendar.MINUTE, -reminderMinutes)
                            ChecklistReminders.schedule(id, changed, remindAt)
                        }
                    }
                }
                presenter.viewState.showList()
                presenter.viewState.showOrders(orders)
            } else {
                val currentStep = ChecklistAccess.currentStep
                val requiredStep = Prefs.getInt(AppSettings.checklistStep, 0)
                // This is the smallest minimum rating among the known rating levels, or 0 when
                // there are no levels.
                val minRating = AppSettings.ratingLevels?.minByOrNull { it.minRating }?.minRating ?: 0
                // The step message has priority over the rating message. It appears only while the
                // checklist is active and the current step is below the required step.
                if (ChecklistAccess.isActive() && requiredStep >= 0 && currentStep < requiredStep) {
                    // The step number is shown one higher than the stored value, so a stored step
                    // of 2 appears as 3.
                    presenter.viewState.showStepRequired(requiredStep + 1)
                } else {
                    val loader = presenter.lorvoDexLoader
                    // The rating message appears only when the loader is not restricted and the
                    // stored rating is below the smallest level's minimum.
                    if (!loader.restricted && Prefs.getInt(AppSettings.rating, 0) < minRating) {
                        presenter.viewState.showRatingRequired(minRating)
                    } else {
                        presenter.viewState.showEmptyState()
                    }
                }
                presenter.viewState.hideList()
            }
        } else {
            presenter.viewState.hideList()
            presenter.viewState.showConnectionError()
        }
    }

    /**
     * Reloads the ILS orders layer. Any running load_orders job is cancelled and the view's orders
     * are cleared first, so old orders are not shown during the new load.
     */
    private suspend fun poolIlsOrders(presenter: LayerPoolILSOrdersPresenter): Unit {
        AppUtils.cancelJob(presenter.jobs, "load_orders")
        presenter.viewState.showProgress()
        presenter.viewState.updateOrders(emptyList())
        presenter.viewState.hideErrorLoadingDialog()
        val poolILSOrdersLoader = presenter.poolILSOrdersLoader
        val request = LoadSource.ILSOrdersLayer
        val result1 = poolILSOrdersLoader.loadOrders(request, false)
        presenter.viewState.hideProgress()
        when (result1) {
            is FailureReasonResult -> presenter.showOrder(result1.reason)
            is EmptyLoadState -> {
                presenter.viewState.hideProgress()
                presenter.viewState.showErrorLoadingDialog()
                presenter.setOrders(emptyList())
            }
            is TagOrdersResult -> presenter.setOrders(result1.orders.filterIsInstance<Order>())
        }
    }

    /**
     * Replaces the view model's rating list with the response data and publishes it as the loaded
     * state. An empty success gives the empty state, and a failure gives the alias RatingError.
     */
    private suspend fun ratingLoad(viewModel: RatingViewModel): Unit {
        val ratings = viewModel.ratings
        viewModel.setState(RatingLoading)
        val ratingRepository = viewModel.ratingRepository
        val result1 = withContext(ratingRepository.dispatchers.io) {
            RatingRequestCoroutine(ratingRepository, 0).invoke(this)
        } as RatingsResponse
        if (result1.isSuccess()) {
            ratings.clear()
            ratings.addAll(result1.data)
            // The loaded state is given the view model's own list object, not a copy made here.
            if (ratings.isEmpty().not()) {
                viewModel.setState(RatingLoaded(ratings))
            } else {
                viewModel.setState(RatingEmpty)
            }
        } else {
            viewModel.setState(RatingError)
        }
    }

    /**
     * Synchronizes server time once an hour (3,600,000 ms) for as long as the coroutine lives. A
     * failed attempt is only logged and the next one is made an hour later.
     */
    private suspend fun serverTime(sync: ServerTimeSync): Unit {
        // The loop has no exit of its own; it stops only when the coroutine is cancelled, at the
        // latest at the next delay.
        while (true) {
            try {
                sync.sync()
            } catch (e: Exception) {
                Log.d("ServerTime", "initializeFailed")
            }
            delay(3600000L)
        }
    }

    /**
     * Not a suspend function, since it only registers or unregisters a broadcast receiver for
     * location provider changes on the main flow.
     */
    private fun updateProviderReceiver(provider: GpsLocationProvider, subscribers: Int): Unit {
        val context = provider.context
        val receiver = provider.providersReceiver
        // The flag keeps a second subscriber from registering the same receiver twice. A count of
        // zero unregisters the receiver only while it is registered, and clears the flag.
        if (subscribers > 0) {
            if (!provider.receiverRegistered) {
                provider.receiverRegistered = true
                val filter = IntentFilter("android.location.PROVIDERS_CHANGED")
                filter.addAction("android.intent.action.PROVIDER_CHANGED")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 on, the receiver is registered through ContextCompat with the
                    // exported flag. Older releases use the plain registerReceiver call.
                    ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
                } else {
                    context.registerReceiver(receiver, filter)
                }
            }
        } else if (provider.receiverRegistered) {
            provider.receiverRegistered = false
            context.unregisterReceiver(receiver)
        }
    }

    /**
     * Loads the minimal cash zones and rebuilds the presenter's hour-to-zones map. The map is then
     * used to redraw the layer and to show whether the feature is active.
     */
    private suspend fun minimalkas(presenter: LayerMinimalkasPresenter): Unit {
        presenter.viewState.showProgress()
        val workRepository = presenter.workRepository
        val result1 = withContext(workRepository.dispatchers.io) {
            WorkRequestCoroutine(workRepository, 4).invoke(this)
        } as ApiResponse
        presenter.viewState.hideProgress()
        if (result1 is MinimalKasResponse) {
            presenter.zoneGroups = result1.zoneGroups
            val selectedId = result1.selectedId
            presenter.selectedId = selectedId
            // -1 marks that no selection has been recorded yet, so the first loaded selection is
            // kept as the initial one, and later loads do not replace it.
            if (presenter.initialSelectedId == -1) presenter.initialSelectedId = selectedId
            val inactiveZones = result1.inactiveZones
            if (inactiveZones.isNotEmpty()) {
                presenter.viewState.showZonesWarning()
            } else {
                presenter.viewState.hideZonesWarning()
            }
            val zonesByHour = presenter.zonesByHour
            // The map is cleared on every successful load, so hours missing from the new response
            // disappear from the view.
            zonesByHour.clear()
            val list = presenter.zoneGroups
            if (list != null && list.isNotEmpty()) {
                presenter.zoneGroups?.forEach { group ->
                    for (item in group.items) {
                        for (hour in item.hours) {
                            val key = hour.toInt()
                            if (zonesByHour[key] == null) {
                                zonesByHour[key] = HashSet()
                            }
                            // Example: an item titled A with amount 100 and hours 9 and 10 adds
                            // the pair (A, 100) under both keys 9 and 10. Because the values are
                            // sets, a repeated pair under one hour is stored once.
                            zonesByHour[key]?.add(Pair(item.title, item.amount))
                        }
                    }
                }
                zonesByHour.keys.sortedWith(SortComparator(13))
                for (key in zonesByHour.keys) {
                    zonesByHour[key]?.sortedWith(SortComparator(14))
                }
            }
            presenter.updateView()
            if (result1.isActive) {
                presenter.viewState.showActive()
            } else {
                presenter.viewState.showInactive()
            }
        } else {
            // Any response that is not a MinimalKasResponse takes this branch, including a
            // successful one of another type.
            val error = result1.error
            if (error != null) {
                val message = presenter.apiErrorUtils.resolveErrorMessage(error)
                message?.also {
                    presenter.viewState.showErrorMessage(it)
                }
            }
            presenter.viewState.showErrorLoadingDialog()
        }
    }

    /**
     * Loads drivers using the presenter's current filter and replaces the presenter's driver list
     * on success.
     */
    private suspend fun driversMap(presenter: LayerDriversMapPresenter): Unit {
        presenter.viewState.showProgress()
        val workRepository = presenter.workRepository
        val filter = presenter.driverFilter
        val result1 = withContext(workRepository.dispatchers.io) {
            RequestCoroutine(workRepository, filter, 14).invoke(this)
        } as DriversResponse
        presenter.viewState.hideProgress()
        if (result1.isSuccess()) {
            // The load time is recorded only on success. A failure leaves both the time and the
            // old driver list unchanged and shows nothing.
            presenter.lastLoadTime = System.currentTimeMillis()
            val drivers = presenter.all_drivers
            // The driver list is cleared and refilled while holding its lock, so other threads
            // reading it never see a partial update.
            synchronized(drivers) {
                presenter.all_drivers.clear()
                presenter.all_drivers.addAll(result1.data)
            }
            presenter.showDrivers()
        }
    }

    companion object {
        /** Opens the driver's shift and shows why when it could not be opened (variant 9). */
        suspend fun getNearestShifts(context: Context): Any? = PresenterCoroutine(context, 9)(null)

        /** Pauses or resumes the cargo order timer of [orderId] (variant 10). */
        suspend fun pauseGoFastTimer(orderId: Long): Any? = PresenterCoroutine(orderId, 10)(null)
    }
}
