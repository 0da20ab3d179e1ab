/*
 * Holds the state of the tomorrow booking screen and starts its background work. When the first
 * view attaches, the presenter reads the current time in the city's time zone and asks the app
 * settings whether booking is open at that moment. If booking is closed, displayingOrder becomes
 * false, the message box details are shown, and needsLoad is false. loadTomorrow and
 * refreshTomorrow each launch one job in presenterScope and keep it in its own field. A second
 * call while that job is active is dropped, but a load and a refresh can run at the same time.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import app.util4.ErrorMessageMapper
import app.di.AppComponentHolder
import android.os.Build
import android.os.SystemClock
import app.settings2.PresenterCoroutine as OnCancelJob
import app.time.TrueTimeClock
import app.orders4.ShiftRepository
import app.di.AppComponentHolder as ComponentHolder
import gruzdata.GruzOptions
import gruzsettings.APSettGruzTomorrowView
import java.util.Calendar
import java.util.TimeZone
import listjobs.LoadListJob
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.coroutine.PultSettings
import app.driver.settings.RadiusSettingsController as InAppSettings
import holder.SettingsHolder
import kotlinx.coroutines.Job
import app.coroutines.CoroutineLauncher as TaskLauncher

@InjectViewState
class APSettGruzTomorrowPresenter : MvpPresenter<APSettGruzTomorrowView>() {
    val apiErrorUtils: ErrorMessageMapper = AppComponentHolder.getAppComponent().getApiErrorUtils()

    var loadInProgress = false

    var selectedPosition = 0

    var actionMessage: String? = null
    var loadedOptions: GruzOptions? = null

    var loadListJob: Job? = null
    var blockEndTimeJob: Job? = null
    var displayingOrder = true

    /** The page loads the order for tomorrow while booking is open and nothing has loaded yet. */
    val needsLoad: Boolean
        get() = displayingOrder && loadedOptions == null && !loadInProgress

    /**
     * Set in init from featureMinSelectionRadiusKm multiplied by 1000: 1.5 gives 1500, and with no
     * session settings the default 2.0 gives 2000. toInt drops any fraction left after the
     * multiplication.
     */
    var radius: Int

    /** The order on tomorrow's settings that the screen shows and sends: the day, the count and the home point. */
    var isTomorrow = true
    var count = 0
    var homeAddress: geo.GeoPoint? = null

    val bookApplicationRepository: app.orders4.BookApplicationRepository

    val inAppSettings: InAppSettings
    val zoneProvider: ShiftRepository
    lateinit var pultSettings: PultSettings

    init {
        radius = ((SettingsHolder.settings?.currentSettings()?.featureMinSelectionRadiusKm ?: 2.0) * 1000).toInt()

        val component = ComponentHolder.component()
        inAppSettings = component.radiusSettingsProvider.get()
        // The as-cast throws ClassCastException if the provider returns anything other than a
        // ShiftRepository.
        zoneProvider = component.zoneProvider.get() as ShiftRepository
        pultSettings = component.pultSettingsProvider.get()
        bookApplicationRepository = component.bookApplicationRepositoryProvider.get()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val curSettings = pultSettings.currentSettings()
        val sessionSettings = SettingsHolder.settings?.currentSettings()

        // With no session settings or no city zone, the device default zone is used, so the
        // booking check runs against that zone's calendar.
        val tz = sessionSettings?.localCityTmz ?: TimeZone.getDefault()
        val calendar = Calendar.getInstance(tz)

        // Network time is preferred where the platform provides it
        val now = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                TrueTimeClock.currentTimeMillis()
            }
        } catch (e: Throwable) {
            TrueTimeClock.currentTimeMillis()
        }
        calendar.timeInMillis = now

        // needsLoad is false whenever this is false, so a closed booking window keeps the page
        // from loading.
        displayingOrder = curSettings.isBookOrdersEnabledAt(calendar)
        if (!displayingOrder) {
            viewState.showMessageBoxDetails()
        }
    }

    fun loadTomorrow() {
        // Only an active job blocks a new launch; a finished, cancelled or never-started job lets
        // the load run again.
        if (loadListJob?.isActive == true) return

        loadListJob = TaskLauncher.launch(presenterScope, null, null, LoadListJob(this, null, 7), 3)
    }

    fun refreshTomorrow(force: Boolean) {
        if (blockEndTimeJob?.isActive == true) return

        // Uses its own job field, so a refresh neither waits on nor blocks a running load; force
        // is passed on to the job.
        blockEndTimeJob = TaskLauncher.launch(presenterScope, null, null, OnCancelJob(this, force, null, 2), 3)
    }
}
