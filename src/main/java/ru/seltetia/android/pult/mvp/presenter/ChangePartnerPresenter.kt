/*
 * Drives the partner change screen. On first attach it loads the partners and shows every list the
 * repository's shared flow emits. checkNode runs a search and shows its results, an empty state,
 * or a warning. Searches run on the repository's io dispatcher, and view updates happen back in
 * the presenter's context.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import app.api.response.KeyedResultsResponse
import app.callbacks.MessageRouter
import app.coroutines3.DispatchingSuspendLambda
import app.data.result.ExtendedStatusResult
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import app.mvp.view.ChangePartnerView
import app.orders4.ChangePartnerRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

/**
 * Экран смены партнёра
 */
@InjectViewState
class ChangePartnerPresenter : MvpPresenter<ChangePartnerView>() {
    var loadJob: Job? = null
    var confirmJob: Job? = null

    lateinit var partnerRepository: ChangePartnerRepository

    /**
     * Для ошибок API
     */
    lateinit var apiErrorUtils: ErrorMessageMapper

    /**
     * Main-thread handler whose messages go to the MessageRouter built with this presenter.
     */
    val handler: Handler = Handler(Looper.getMainLooper(), MessageRouter(this, 4))

    init {
        AppComponentHolder.getAppComponent()
            .also { appComponent ->
                partnerRepository = appComponent.orderListProvider.get() as ChangePartnerRepository
                apiErrorUtils = appComponent.createRouteClient()
            }
    }

    /**
     * Collecting the shared flow keeps the job active for the presenter's life, so later calls do
     * nothing and no second collector is added.
     */
    fun loadPartners() {
        if (loadJob?.isActive == true) return

        loadJob = presenterScope.launch {
            partnerRepository
                .loadPartners()
            // Collection starts only after loadPartners returns, so a value emitted before then
            // reaches the view only if the flow replays it.
            partnerRepository.partnerSharedFlow.collect {
                viewState.showPartners(it)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadPartners()
    }

    /**
     * Searches the partners by the typed [node] (the delayed message of the search field) and
     * shows the found ones; an empty result shows the empty state.
     */
    suspend fun checkNode(node: String) {
        viewState.showSearchProgress()
        // Only the search itself runs on the io dispatcher; the view calls around it stay in the
        // presenter's context.
        val result = withContext(partnerRepository.dispatchers.io) {
            DispatchingSuspendLambda(partnerRepository, node, null, 27).invoke(this) as ExtendedStatusResult
        }
        viewState.hideSearchProgress()
        // Only an OK result that is a KeyedResultsResponse counts as found. Any other result shows
        // a warning, with the default message when it carries no error.
        if (result.isOk() && result is KeyedResultsResponse) {
            if (result.results.isNotEmpty()) {
                viewState.showSearchFilters(result.results)
                viewState.showSearchResults()
            } else {
                viewState.showMessageBox()
            }
        } else {
            val error = result.error
            viewState.showWarning(
                error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage(),
            )
        }
    }
}
