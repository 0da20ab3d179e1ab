/*
 * Presenter that loads paid shifts when its first view attaches, using a repository and an error
 * mapper taken from the app component in init. loadPaidShifts launches one coroutine in
 * presenterScope and stores its Job. While that job is active, further calls return at once, so
 * overlapping calls never start a second load.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import app.coroutines.PresenterCoroutine
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.orders4.PaidShiftsRepository
import app.mvp.view.PaidShiftsView

@InjectViewState
class PaidShiftsPresenter : MvpPresenter<PaidShiftsView>() {

    val shiftRepository: PaidShiftsRepository
    val dispatcherProvider: ErrorMessageMapper
    var loadJob: Job? = null
    var secondaryJob: Job? = null
    val shifts: ArrayList<Any> = ArrayList()
    var hasLoaded: Boolean = false
    var selectedShift: Int? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadPaidShifts()
    }

    fun loadPaidShifts() {
        if (loadJob != null && loadJob?.isActive == true) {
            return
        }
        loadJob = CoroutineLauncher.launch(presenterScope, null, null, PresenterCoroutine(this, null, 23), 3)
    }

    init {
        val dataHelper = AppComponentHolder.appComponent
        // The cast throws ClassCastException if the provider yields something other than a
        // PaidShiftsRepository.
        shiftRepository = (dataHelper.voiceProvider.get() as PaidShiftsRepository)
        dispatcherProvider = dataHelper.createRouteClient()
    }

}
