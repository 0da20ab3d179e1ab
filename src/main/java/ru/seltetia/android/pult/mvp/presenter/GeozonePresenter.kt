/*
 * Runs the geozone screen. On first attach it does one of three things: only shows the zone count,
 * reports that the driver status blocks the screen, or loads the zones through GeozoneLoader.
 * setPoints replaces the point list and pushes it to the view. selectMode records the previous
 * mode, updates the status and chains each save job after the one before it. shouldSkipGeozones is
 * static, so it can be called without a presenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.settings.AppSettings

import app.settings2.WorkStatusManager

import app.di.AppComponentHolder

import app.model.GeozoneItem

import app.orders4.GeozoneRepository
import app.geozone.GeozoneHelper

import config.GeozoneConfig

import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import app.coroutines3.DispatchingSuspendLambda
import app.coroutines3.GeozoneLoader
import values.ValueReader

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import app.mvp.view.ShiftView

import app.status.DriverStatus
import app.time.TrueTimeClock

import app.callbacks.MessageRouter

import app.utils.AppUtils

import app.util4.ErrorMessageMapper

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

@InjectViewState
class GeozonePresenter : MvpPresenter<ShiftView>() {
    /**
     * loadJob is checked before each load, so only one zone load runs at a time. modeJob holds the
     * newest mode save.
     */
    var loadJob: Job? = null
    var refreshJob: Job? = null
    var modeJob: Job? = null
    /** The running save of the edited zone, started from the screen's submit item. */
    var submitJob: Job? = null

    val logTag = "GeozonePresenter"

    /**
     * Replaced as a whole by setPoints, and this same list object is handed to the view.
     */
    val points = ArrayList<Any?>()

    /**
     * Main-looper handler whose messages go to MessageRouter; onDestroy clears its pending
     * messages.
     */
    val handler = Handler(Looper.getMainLooper(), MessageRouter(this, 5))

    /**
     * Starts from the repository's current mode. previousMode stays FINISH_INSIDE until the first
     * change.
     */
    var selectionMode: GeozoneItem = GeozoneRepository.currentMode
    var previousMode: GeozoneItem = GeozoneItem.FINISH_INSIDE

    val apiErrorUtils: ErrorMessageMapper
    val repository: GeozoneRepository
    /** Loads the zone and switches the mode; [repository] is its repository. */
    val geozoneHelper: GeozoneHelper

    init {
        val appComponent = AppComponentHolder.getAppComponent()
        this.apiErrorUtils = appComponent.getApiErrorUtils()
        this.geozoneHelper = appComponent.geozoneRepositoryProvider.get()
        this.repository = appComponent.geozoneRepositoryProvider.get().repository
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // When zones are skipped, only the count display is set and nothing is loaded.
        if (shouldSkipGeozones()) {
            updateZoneCount()
            return
        }

        // In the five selection and free statuses, the shift-opened error is shown instead of
        // loading.
        when (WorkStatusManager.getStatus()) {
            DriverStatus.SELECTION_ORDER,
            DriverStatus.CONDITIONALLY_FREE,
            DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE,
            DriverStatus.ONLY_CASH,
            DriverStatus.ONLY_NON_CASH -> {
                viewState.showShiftOpenedError()
            }

            else -> {
                loadGeozones()
            }
        }
    }

    companion object {
        // True when fewer zones are in use than required and no unexpired force-enable is set
        @JvmStatic
        fun shouldSkipGeozones(): Boolean {
            // For example, with current 2 and required 3: no force flag means skip; the flag with
            // expiry -1 means no skip; the flag with an expiry already past means skip again.
            if (ValueReader.readInt(GeozoneConfig.current, 0) < ValueReader.readInt(GeozoneConfig.required, 0)) {
                var forceEnabled = AppSettings.getBoolean(
                    "TEMP_FORCE_TURN_ON_GEOZONES",
                    false
                )
                if (forceEnabled) {
                    val expiryTimeMillis = AppSettings.getLong(
                        "TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP",
                        -1L
                    )
                    if (expiryTimeMillis > 0L) {
                        // On API 33 and later the network clock is read, otherwise TrueTimeClock.
                        // If either throws, TrueTimeClock is read again.
                        val nowMillis: Long = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                SystemClock.currentNetworkTimeClock().millis()
                            } else {
                                TrueTimeClock.now()
                            }
                        } catch (e: Throwable) {
                            TrueTimeClock.now()
                        }
                        if (nowMillis > expiryTimeMillis) {
                            forceEnabled = false
                        }
                    }
                }
                if (!forceEnabled) {
                    return true
                }
            }
            return false
        }
    }

    fun loadGeozones() {
        if (loadJob != null && loadJob!!.isActive) return

        val coroutine: suspend CoroutineScope.() -> Unit = { GeozoneLoader(this@GeozonePresenter).loadZones() }
        loadJob = CoroutineLauncher.launch(
            presenterScope,
            null,
            null,
            coroutine,
            3
        )
    }

    fun setPoints(newPoints: List<Any?>) {
        // Orders and regions are shown even for an empty list; zones are shown only when there is
        // at least one point.
        points.clear()
        points.addAll(newPoints)

        viewState.showOrders(points)
        viewState.showRegions(points)

        if (points.isNotEmpty()) {
            viewState.showZones(points)
        }
    }

    fun selectMode(mode: GeozoneItem?) {
        // Null means NONE. For example, with FINISH_INSIDE current, selecting NONE makes
        // FINISH_INSIDE the previous mode, shows NONE's ordinal and saves NONE. Selecting the
        // current mode again only logs.
        var targetMode = if (mode == null) GeozoneItem.NONE else mode
        AppUtils.log(logTag, "select_mode $targetMode cur=$selectionMode")

        if (targetMode != selectionMode) {
            previousMode = selectionMode
            selectionMode = targetMode
            viewState.showStatus(selectionMode.ordinal)

            // The save captures the mode at this call, so a later selectMode does not change what
            // this job sends.
            val modeToSave = selectionMode
            // A mode picked while an older one is still being saved is sent once that save has
            // ended, so the newest mode is saved last; a request already sent can't be called back.
            val runningSave = modeJob
            modeJob = CoroutineLauncher.launch(presenterScope) {
                runningSave?.join()
                DispatchingSuspendLambda(this@GeozonePresenter, modeToSave, null, 2).invoke(this)
            }
        }
    }

    fun updateZoneCount() {
        // Passes the required zone count and whether any mode other than NONE is selected.
        viewState.setPriceDisplay(
            ValueReader.readInt(GeozoneConfig.required, 0),
            selectionMode != GeozoneItem.NONE
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only messages with what 0 are removed.
        handler.removeMessages(0)
    }
}
