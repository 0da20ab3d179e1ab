package ru.seltetia.android.pult.mvp.presenter

import app.util4.ErrorMessageMapper as ApiErrorUtils
import app.di.AppComponentHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.orders4.RateFranchRepository
import app.mvp.view.RateFranchView

@InjectViewState
class RateFranchPresenter : MvpPresenter<RateFranchView>() {

    private val franchRepository: RateFranchRepository
    lateinit var apiErrorUtils: ApiErrorUtils

    private var loadJob: Job? = null

    private var refreshJob: Job? = null

    val pendingItems = ArrayList<Any>()

    init {
        val component = AppComponentHolder.appComponent
        franchRepository = component.rateFranchProvider.get() as RateFranchRepository
        apiErrorUtils = component.createRouteClient()
    }

    /**
     * Calls made while a load is running are dropped, not queued.
     */
    fun loadFranchises() {
        val loadJob = loadJob
        if (loadJob?.isActive == true) return

        this.loadJob = presenterScope.launch { franchRepository.loadFranchises() }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Loads once per presenter. Later view reattaches do not reload.
        loadFranchises()
    }

}
