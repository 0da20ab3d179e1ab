/*
 * Presenter that loads a discount as soon as its first view attaches. It reads the driver id from
 * AppSettings under DRIVER_ID, falling back to an empty string when the setting is missing, and
 * takes the repository from the app component. loadDiscount cancels pendingJob first. It then
 * launches one coroutine in presenterScope unless the previous discountJob is still active.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import app.coroutines.PresenterCoroutine
import app.di.AppComponentHolder
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.orders4.FuelCardsRepository
import app.settings.AppSettings
import app.mvp.view.ToggleView

@InjectViewState
class PTKDiscountPresenter : MvpPresenter<ToggleView>() {

    val driverId: String
    val discountRepository: FuelCardsRepository
    var discountJob: Job? = null
    var pendingJob: Job? = null
    val logTag = "PTDiscountPresenter"

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadDiscount()
    }

    fun loadDiscount() {
        // This cancel runs even when the active-job check below returns early.
        pendingJob?.cancel(null)

        if (discountJob != null && discountJob?.isActive == true) {
            return
        }
        discountJob = CoroutineLauncher.launch(presenterScope, null, null, PresenterCoroutine(this, null, 22), 3)
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingJob?.cancel(null)
    }

    init {
        driverId = AppSettings.getString("DRIVER_ID", "") ?: ""
        discountRepository = AppComponentHolder.appComponent.createTcpService()
    }
}
