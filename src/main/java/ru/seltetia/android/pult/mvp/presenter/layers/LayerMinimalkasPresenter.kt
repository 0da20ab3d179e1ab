package ru.seltetia.android.pult.mvp.presenter.layers

import app.coroutine.DispatchedSuspendLambda
import app.coroutines.CoroutineLauncher
import app.di.AppComponentHolder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.orders4.WorkRepository
import app.util4.ErrorMessageMapper
import app.view.orders.MinimalkasView
import app.api.response.MinimalKasResponse
import java.util.Calendar

@InjectViewState
class LayerMinimalkasPresenter : MvpPresenter<MinimalkasView>() {

    /**
     * SupervisorJob stops one failed child from cancelling the others. The handler absorbs
     * uncaught exceptions from launch.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val cache = HashMap<Any, Any>()
    private var repository: WorkRepository? = null
    private var loadJob: Job? = null
    /** The date the minimal fares are shown for; today unless the driver chose another. */
    var selectedDate: Calendar = Calendar.getInstance()
    var selectedId = -1
    var selectedIndex = -1
    var minimalkas: List<*>? = null
    /** The items of the last load, shown with [selectedIndex] marked. */
    val selection: List<*>?
        get() = minimalkas
    /** True while the segment panel of the layer is open. */
    var expanded = false
    /** True while the driver looks at a chosen date and time instead of now; schedules then show none as active. */
    var customTime = false
    /** True when schedule rules are matched on day and class only, whatever the time of day. */
    var anyTime = false
    /** The driver's car class that schedule rules list in forClasses. */
    var currentGroup = 0
    private var loading = false
    private var visible = false
    private var settings: ErrorMessageMapper? = null

    /** The zone groups of the last successful load; null before one. */
    var zoneGroups: List<MinimalKasResponse.ZoneGroup>? = null

    /** The group selected by the first successful load; -1 until then. */
    var initialSelectedId = -1

    /** Every hour of day that has minimal fares, with the (zone number, fare) pairs in force at it. */
    val zonesByHour = HashMap<Int, HashSet<Pair<Int, Int>>>()

    /** The repository the minimal fares load through; set on first attach. */
    val workRepository: WorkRepository
        get() = repository!!

    /** Turns a failed load's error into the text shown; set on first attach. */
    val apiErrorUtils: ErrorMessageMapper
        get() = settings!!

    /**
     * Redraws the loaded minimal-fare zones on the map for the picked day and time: kind 18 keeps
     * the zones whose schedule covers [selectedDate] and hands them to the view.
     */
    fun updateView() {
        CoroutineLauncher.launch(presenterScope, null, null, DispatchedSuspendLambda(this, null, 18), 3)
    }

    /**
     * The repository and route client are fetched once, on first attach.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val appComponent = AppComponentHolder.appComponent
        repository = appComponent.workRepositoryProvider.get() as WorkRepository
        settings = appComponent.createRouteClient()
    }

    fun refreshData() {
        scope.launch { }
    }

    fun loadMinimalkas() {
        // A load that is still running is not restarted.
        if (loadJob?.isActive == true) return
        // The zones come from the repository, which asks the server only when it holds none yet.
        loadJob = presenterScope.launch {
            minimalkas = workRepository.getItems()
            updateView()
        }
    }
}
