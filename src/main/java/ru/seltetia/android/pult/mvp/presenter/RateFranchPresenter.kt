package ru.seltetia.android.pult.mvp.presenter

import app.util4.ErrorMessageMapper as ApiErrorUtils
import app.di.AppComponentHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.coroutines3.DispatchingSuspendLambda
import app.coroutines3.RateFranchLoader
import app.data.result.ExtendedStatusResult
import app.parking.data.RateFranchModel
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.orders4.RateFranchRepository
import app.mvp.view.RateFranchView
import app.settings.AppSettings

@InjectViewState
class RateFranchPresenter : MvpPresenter<RateFranchView>() {

    val franchRepository: RateFranchRepository
    lateinit var apiErrorUtils: ApiErrorUtils

    private var loadJob: Job? = null

    private var refreshJob: Job? = null

    private var sendJob: Job? = null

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

        this.loadJob = presenterScope.launch { RateFranchLoader(0, this@RateFranchPresenter).load() }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Loads once per presenter. Later view reattaches do not reload.
        loadFranchises()
    }

    /**
     * Sends the driver's answers (RATE_FRANCH_SEND "rates"), each question as "key:score*10",
     * joined by "|". On success the rating is marked as sent and the view shows its success
     * message and closes; otherwise the error text. Taps while a send is running are dropped.
     */
    fun sendRates() {
        if (sendJob?.isActive == true) return
        val rates = pendingItems.filterIsInstance<RateFranchModel>()
            .joinToString("|") { "${it.key}:${it.score * 10}" }
        sendJob = presenterScope.launch {
            viewState.showLoadingProgress()
            val result = withContext(franchRepository.dispatchers.io) {
                DispatchingSuspendLambda(franchRepository, rates, null, 28).invoke(this) as ExtendedStatusResult
            }
            viewState.hideLoadingProgress()
            if (result.isOk()) {
                // A sent rating is marked, so the screen offers to send it again next time.
                AppSettings.rateFranchWasRated.setBoolean(true)
                viewState.showSuccessMessage()
                viewState.close()
            } else {
                viewState.showMessage(
                    result.error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage()
                )
            }
        }
    }

    /** Sends the driver's previous rating again (RATE_FRANCH_SEND, "repeate"=1); taps while a send is running are dropped. */
    fun repeatRates() {
        if (sendJob?.isActive == true) return
        sendJob = presenterScope.launch { RateFranchLoader(1, this@RateFranchPresenter).load() }
    }

}
