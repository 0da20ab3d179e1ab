package app.driverprofile2

import app.orders.SessionActionLambda
import app.coroutines.CoroutineCollector
import id.DriverInfo
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import app.notification.AppNotificationManager
import app.notification.AppNotificationBuilder
import app.orders4.BalanceService
import app.presenter.StateViewModel
import app.mvi.StateView
import android.net.Uri
import app.deeplink.IronCashDeepLinkHandler
import app.di.AppComponentHolder
import androidx.lifecycle.LifecycleOwner
import app.background.SwitchFunctionReference as EventReferenceAdapter
import app.util4.ErrorMessageMapper
import events.EventBus
import flow.FlowLauncher

class DriverProfileViewModel(
    val driverRepository: BalanceService,
    val appNotificationController: AppNotificationManager,
    val appNotificationBuilder: AppNotificationBuilder,
    val apiErrorUtils: ErrorMessageMapper,
) : StateViewModel<Any>() {

    var refreshJob: Job? = null
    var driverInfo: DriverInfo? = null

    /**
     * The event subscription is launched in this view model's scope, and the profile then loads at
     * once.
     */
    override fun onInit() {
        val events = EventBus.events()
        val handler = EventReferenceAdapter(
            2,
            this,
            DriverProfileViewModel::class.java,
            "onEventReceived",
            "onEventReceived(Lru/seltetia/android/pult/events/ServiceEvent;)V",
            4,
            14
        )
        FlowLauncher.launchIn(CoroutineCollector(events, handler, 5), this)
        refresh(false, true)
    }

    override fun createInitialState(): Any {
        return LoadingState
    }

    /**
     * Draws each published state on [view]. The profile starts loading when [view]'s lifecycle
     * reaches created (see onInit).
     */
    fun <V> attach(view: V) where V : LifecycleOwner, V : StateView<ProfileState> {
        view.lifecycle.addObserver(this)
        stateLiveData.value.observe(view) { state -> (state as? ProfileState)?.let { view.bindView(it) } }
    }

    /** Loads the profile again, as after an error. */
    fun reload() {
        refresh(false, true)
    }

    /**
     * A QR code read by the profile screen's scanner, handled as ActionDispatcher case 19 handles
     * a scan: a link the app knows (the IronCash terminal sign-in) opens its screen. A missing or
     * empty value is skipped, and a payload that fails to parse or handle ends silently.
     */
    fun onCodeScanned(value: String?) {
        if (value.isNullOrEmpty()) return
        runCatching {
            val handler = AppComponentHolder.appComponent.deepLinkHandlerProvider.get() as IronCashDeepLinkHandler
            handler.handleDeepLink(Uri.parse(value))
        }
    }

    /**
     * forced and flag are passed unchanged to the refresh job.
     */
    fun refresh(forced: Boolean, flag: Boolean) {
        val currentJob: Job? = refreshJob
        // A refresh that is still running is not restarted
        if (currentJob != null && currentJob.isActive) {
            return
        }
        // A finished or never-started job is replaced. A call made while a job is running is
        // dropped, even with forced set, and its arguments are lost.
        refreshJob =
            CoroutineLauncher.launch(this, null, null, SessionActionLambda(this, forced, flag, 1), 3)
    }
}
