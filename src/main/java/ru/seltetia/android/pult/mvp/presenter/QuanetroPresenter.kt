/*
 * Runs the QuanetroView screen: it takes four helpers from the app component, starts at most one
 * refresh coroutine at a time, and reports whether the order may be placed and whether fullscreen
 * should show. On the first view attach it sets the order button's visibility from a feature flag.
 * It then collects two flows in presenterScope: PriteNia's waitingLock goes to
 * onPriteNiaStateChanged, and the helper's stateFlow goes to onQuanetroStateChanged.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.maps.util.AppHelpers
import app.coroutines.CoroutineCollector
import app.di.AppComponentHolder
import app.status.DriverStatus
import app.util4.ErrorMessageMapper
import app.common2.Feature
import app.common2.FeatureGate
import flow.FlowLauncher
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.pritenia.PriteNiaHelper
import app.coroutines3.PresenterActionReference
import app.coroutines3.TicketSendLambda
import app.coroutine.PultSettings
import quanetro.QuanetroHelper
import app.mvp.view.QuanetroView

@InjectViewState
class QuanetroPresenter : MvpPresenter<QuanetroView>() {
    /**
     * Holds the last refresh coroutine. While that coroutine is active, refresh returns without
     * starting another one or queueing the call.
     */
    var refreshJob: Job? = null
    var secondaryJob: Job? = null
    /**
     * Read once when the presenter is built, so a later change to the flag does not change the
     * order button for this presenter.
     */
    val closeOrderSkipCheck = FeatureGate.isFeatureEnabled(Feature.QUANETRO_CLOSE_ORDER_SKIP_CHECK)
    var counter = 0
    /** The order status the screen was opened to set (EXTRA_SET_STATUS); the ticket and the payment get it. */
    var paymentMode = 0
    val priteNiaHelper: PriteNiaHelper
    val quanetroHelper: QuanetroHelper
    val apiErrorUtils: ErrorMessageMapper
    val pultSettings: PultSettings
    
    /**
     * Each provider result is cast to a concrete type, so a provider that returns another type
     * throws ClassCastException when the presenter is built.
     */
    init {
        val m = AppComponentHolder.getAppComponent()
        this.priteNiaHelper = m.profileProvider.get() as PriteNiaHelper
        this.quanetroHelper = m.dispatchServiceProvider.get() as QuanetroHelper
        this.apiErrorUtils = m.createRouteClient()
        this.pultSettings = m.cryptoProvider.get() as PultSettings
    }
    
    /**
     * The force and notify values of a dropped call are lost. For example, refresh(true, true)
     * made while an earlier refresh(false, false) is still running does nothing.
     */
    fun refresh(force: Boolean, notify: Boolean) {
        val currentJob = refreshJob
        if ((currentJob != null && currentJob.isActive)) {
            return
        }
        refreshJob = CoroutineLauncher.launch(presenterScope, null, null, TicketSendLambda(this, force, notify, null), 3)
    }
    
    /**
     * The order can be made once the taximeter has stopped; while it runs, the driver is first
     * told that it will be stopped.
     */
    val canOrder: Boolean
        get() = !quanetroHelper.isCalculating()

    fun helper(): QuanetroHelper {
        return quanetroHelper
    }
    
    /**
     * Fullscreen is visible only when both are true: the helper is calculating and PriteNia is
     * enabled. The value is worked out on each call and is not kept in step afterwards.
     */
    fun updateFullscreen() {
        viewState.setFullscreenVisible(helper().isCalculating() && helper().isPriteNiaEnabled())
    }
    
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (closeOrderSkipCheck) {
            viewState.showOrderButton()
        } else {
            viewState.hideOrderButton()
        }
        // Both collectors live in presenterScope, so they stop when Moxy destroys the presenter.
        FlowLauncher.launchIn(
            CoroutineCollector(
                priteNiaHelper.waitingLock,
                PresenterActionReference(2, this, QuanetroPresenter::class.java, "onPriteNiaStateChanged",
                        "onPriteNiaStateChanged(Lru/seltetia/android/pult/work_data/pritenia/PriteNiaEvent;)V", 4,
                        5),
                5
            ),
            presenterScope
        )
        FlowLauncher.launchIn(
            CoroutineCollector(
                helper().stateFlow,
                PresenterActionReference(2, this, QuanetroPresenter::class.java, "onQuanetroStateChanged",
                        "onQuanetroStateChanged(Lru/seltetia/android/pult/work_data/quanetro/QuanetroEvent;)V", 4, 6),
                5
            ),
            presenterScope
        )
    }
}
