package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import app.callbacks.MessageRouter
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import app.mvp.view.ChangePartnerView
import app.orders4.ChangePartnerRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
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

    val handler: Handler = Handler(Looper.getMainLooper(), MessageRouter(this, 4))

    init {
        AppComponentHolder.getAppComponent()
            .also { appComponent ->
                partnerRepository = appComponent.orderListProvider.get() as ChangePartnerRepository
                apiErrorUtils = appComponent.createRouteClient()
            }
    }

    /**
     * The job loads partners and then collects partnerSharedFlow, which never completes. The job
     * therefore stays active for the presenter's lifetime, and later calls return at once.
     */
    fun loadPartners() {
        if (loadJob?.isActive == true) return

        loadJob = presenterScope.launch {
            partnerRepository
                .loadPartners()
            partnerRepository.partnerSharedFlow.collect {
                viewState.showPartners(it)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadPartners()
    }
}
