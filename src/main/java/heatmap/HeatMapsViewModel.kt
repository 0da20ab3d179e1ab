package heatmap

import app.coroutines.PresenterCoroutine
import app.location4.LocationTracker
import app.notification.AppNotificationManager
import app.orders4.FuelCardsRepository
import app.presenter.StateViewModel
import app.util4.ErrorMessageMapper
import notifications.AppNotificationBuilder

import W7.B0_2
import W7.F_2
import W7.u0_2

public class HeatMapsViewModel(
    @JvmField public val heatMapsRepository: FuelCardsRepository,
    @JvmField public val gpsLocationProvider: LocationTracker,
    @JvmField public val appNotificationController: AppNotificationManager,
    @JvmField public val appNotificationBuilder: AppNotificationBuilder,
    @JvmField public val apiErrorUtils: ErrorMessageMapper,
) : StateViewModel<HeatMapsState, HeatMapsAction, HeatMapEvent, HeatMapsError>() {
    @JvmField public var loadJob: B0_2? = null
    @JvmField public var gpsJob: B0_2? = null

    @JvmField public val items: ArrayList<Any?> = ArrayList()

    public override fun createInitialState(): HeatMapsState = EmptyState

    /**
     * Returns early while a() on the previous load job is true, so repeated init calls never start
     * a second concurrent load.
     */
    public override fun onInit() {
        val activeJob: u0_2? = loadJob
        if (activeJob?.a() == true) {
            return
        }
        // The new job replaces loadJob, so the next onInit checks this one.
        loadJob = F_2.h(this, null, null, PresenterCoroutine(this, null, 13), 3)
    }
}
