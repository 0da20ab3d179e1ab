/*
 * Presenter for parkings and zones that keeps their lists, selections, paging position and job
 * handles as mutable state. Its dependencies come from the app component's self reference in init,
 * and each cast throws ClassCastException if a provider yields another type. loadParkings and
 * refreshParkings each start one coroutine in presenterScope through CoroutineLauncher and keep
 * its Job. A call made while that job is still active returns without launching. Each method
 * checks only its own job, so a load and a refresh can run at the same time.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.bankcard.BankCardHoldInteractor
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import app.coroutines.PresenterCoroutine
import app.coroutines.SuspendingTaskLambda
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import app.orders.ExecutingOrdersHelper
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.notification.AppNotificationManager
import parking.ParkingRepository
import app.maps.util.PaymentType
import app.mvp.view.OrderParkingsView

@InjectViewState
class OrderParkingsPresenter : MvpPresenter<OrderParkingsView>() {
    val parkingRepository: ParkingRepository
    var hasPendingZones: Boolean = false
    val parkingList: ArrayList<Any> = ArrayList()
    var selectedParkingId: Int = -1
    val zoneList: ArrayList<Any> = ArrayList()
    var selectedZoneId: Int = -1
    val parkingSettings: BankCardHoldInteractor
    var lastUpdateTime: Long = -1
    var isLoadingParkings: Boolean = false
    var currentParking: PaymentType? = null
    var parkingsJob: Job? = null
    var refreshJob: Job? = null
    val parkingSource: ExecutingOrdersHelper
    val dispatcherProvider: ErrorMessageMapper
    var selectedIndex: Int? = null
    var pageIndex: Int? = null

    fun loadParkings() {
        if (parkingsJob != null && parkingsJob?.isActive == true) {
            return
        }
        parkingsJob = CoroutineLauncher.launch(presenterScope, null, null, PresenterCoroutine(this, null, 21), 3)
    }

    fun refreshParkings() {
        if (refreshJob != null && refreshJob?.isActive == true) {
            return
        }
        // Set before the launch, so the flag is already true when the refresh coroutine begins.
        isLoadingParkings = true
        refreshJob = CoroutineLauncher.launch(presenterScope, null, null, SuspendingTaskLambda(this, null, 17), 3)
    }

    init {
        val appComponent = AppComponentHolder.appComponent.selfRef
        parkingRepository = appComponent.alertProvider.get() as ParkingRepository
        parkingSettings = appComponent.createUploader()
        dispatcherProvider = appComponent.createRouteClient()
        val notifications = appComponent.alarmProvider.get() as AppNotificationManager

        parkingSource = appComponent.executingOrdersProvider.get() as ExecutingOrdersHelper
    }

}
