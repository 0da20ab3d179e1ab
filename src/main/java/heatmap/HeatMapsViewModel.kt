/*
 * View model for the heat map screen, starting in EmptyState. onInit starts a load by passing
 * PresenterCoroutine(this, null, 13) to F_2.h and keeps the returned Job in loadJob.
 */
package heatmap

import app.coroutines.PresenterCoroutine
import app.location4.LocationTracker
import app.notification.AppNotificationManager
import app.orders4.FuelCardsRepository
import app.presenter.StateViewModel
import app.util4.ErrorMessageMapper
import app.notification.AppNotificationBuilder

import kotlinx.coroutines.Job
import W7.F_2

public class HeatMapsViewModel(
    @JvmField public val heatMapsRepository: FuelCardsRepository,
    @JvmField public val gpsLocationProvider: LocationTracker,
    @JvmField public val appNotificationController: AppNotificationManager,
    @JvmField public val appNotificationBuilder: AppNotificationBuilder,
    @JvmField public val apiErrorUtils: ErrorMessageMapper,
) : StateViewModel<HeatMapsState>() {
    @JvmField public var loadJob: Job? = null
    @JvmField public var gpsJob: Job? = null

    @JvmField public val items: ArrayList<Any?> = ArrayList()

    public override fun createInitialState(): HeatMapsState = EmptyState

    /**
     * Returns early while the previous load job is active, so repeated init calls never start
     * a second concurrent load.
     */
    public override fun onInit() {
        val activeJob: Job? = loadJob
        if (activeJob?.isActive == true) {
            return
        }
        // A completed or cancelled Job reports isActive as false, so once the stored load ends,
        // the next onInit call starts a new one.
        loadJob = F_2.h(this, null, null, PresenterCoroutine(this, null, 13), 3)
    }
}
