/*
 * Drives the order details screen. It holds the current order, pulls its helpers from the app
 * component, and on first view attach subscribes to the event bus, a waiting-lock flow, the truck
 * timer and the executing orders list. It also shows any pending order state or note. Reloads,
 * claims and detentions run as coroutines in presenterScope through DetailsOrderCoroutine. Server
 * updates for the same order come in through showData and are posted to the main thread. The order
 * must be set before code paths that read it without an isInitialized check, such as showData,
 * showOrderDetails and, for truck app types, updateTimerState.
 */
package ru.seltetia.android.pult.ui.screens.orderdetails

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import app.maps.util.AppType
import app.maps.util.VehicleType
import events.EventBus
import com.bumptech.glide.d_2
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import kotlinx.coroutines.flow.filterNotNull
import app.geo2.LatLngPoint
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import order.state.LifecycleEvent
import app.coroutines.CoroutineCollector as MappedFlow
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import kotlinx.coroutines.launch
import app.notification.AppNotificationManager
import app.notification.AppNotificationBuilder
import app.order3.Order
import app.orderdetails.OrderDetailsView as DetailsView
import orderdetails.TimerButtonState
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.pritenia.PriteNiaHelper
import app.coroutine.PultSettings
import app.coroutines3.PresenterActionReference
import app.dispatch2.TaskDispatcher as OrderUpdateRunnable
import app.settings.AppSettings
import flow.FlowLauncher
import app.orderdetails.DetailsOrderCoroutine as OrderReloadTask
import app.chat.OrderTimerHelper
import app.orders4.WorkRepository

@InjectViewState
class DetailsOrderPresenter() : MvpPresenter<DetailsView>(), LoadingCallback {
    /**
     * Read without a guard in several methods, so it must be assigned before those run or the
     * access throws.
     */
    lateinit var order: Order
    var loadJob: Job? = null
    var timerJob: Job? = null
    /**
     * Checked by reloadOrder so that only one reload coroutine is active at a time.
     */
    var reloadJob: Job? = null

    /**
     * Read by hideLoading: false until the first hideLoading call after the order is set, which
     * stores whether this order is the executing one.
     */
    var orderLoaded = false
    var statusChecked = false
    /**
     * Checked once in onFirstViewAttach and cleared there.
     */
    var showPendingPhoto = false
    var showPendingMessage = false

    /**
     * Bound to the main looper, so showData can hand order updates to the UI thread from whatever
     * thread calls it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    lateinit var priteNiaHelper: PriteNiaHelper
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var gruzOrderTimerHelper: OrderTimerHelper
    lateinit var executingOrdersHelper: ExecutingOrdersHelper
    lateinit var ordersProvider: WorkRepository
    lateinit var pultSettings: PultSettings
    lateinit var appNotificationController: AppNotificationManager
    lateinit var appNotificationBuilder: AppNotificationBuilder

    var pollJob: Job? = null

    /** Set once the server has sent a newer version of the order while the screen is open. */
    var isOrderChanged = false

    var priteNiaJob: Job? = null
    var eventJob: Job? = null
    // One job per details button action, so a second tap waits for the running one.
    var executeJob: Job? = null
    var noPaidExecuteJob: Job? = null
    var sendChatJob: Job? = null

    /**
     * Each helper comes from the shared app component when the presenter is built; only the
     * notification builder is created here, from the component context.
     */
    init {
        val component = AppComponentHolder.component()
        priteNiaHelper = component.priteNiaHelperProvider.get() as PriteNiaHelper
        apiErrorUtils = component.errorUtils()
        gruzOrderTimerHelper = component.gruzOrderTimerHelperProvider.get() as OrderTimerHelper
        executingOrdersHelper = component.executingOrdersHelperProvider.get() as ExecutingOrdersHelper
        ordersProvider = component.workRepositoryProvider.get() as WorkRepository
        pultSettings = component.pultSettingsProvider.get() as PultSettings
        appNotificationController = component.appNotificationControllerProvider.get() as AppNotificationManager
        appNotificationBuilder = AppNotificationBuilder(component.context)
    }

    /**
     * Does nothing unless the app type stored under "APP_TYPE" (UNKNOWN when absent or
     * unrecognised) maps to the GRUZ or TOW_TRUCK_GRUZ vehicle type.
     */
    fun updateTimerState(event: LifecycleEvent?) {
        val gruzConditions = arrayOf<VehicleType>(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ)
        val vehicleType = AppType.findOrDefault(
            AppType.UNKNOWN,
            AppSettings.getString("APP_TYPE", "UNKNOWN")
        ).vehicleType
        if (!gruzConditions.contains(vehicleType)) {
            return
        }

        val orderId = order.orderId

        // Continues only while the timer helper is RUNNING or ON_PAUSE and was last used for this
        // same order.
        if (!((gruzOrderTimerHelper.state == LifecycleEvent.RUNNING ||
                    gruzOrderTimerHelper.state == LifecycleEvent.ON_PAUSE) &&
                    gruzOrderTimerHelper.lastOrderId == orderId)
        ) {
            return
        }

        // Any event other than RUNNING, ON_PAUSE or FINISHED, including null, only shows the plain
        // timer and stops here.
        if (!(gruzOrderTimerHelper.lastOrderId == order.orderId &&
                    (event == LifecycleEvent.RUNNING ||
                            event == LifecycleEvent.ON_PAUSE || event == LifecycleEvent.FINISHED))
        ) {
            viewState.showGruzOrderTimer()
            return
        }
        // The button shows the next action: a RUNNING event gives PAUSE, ON_PAUSE gives PLAY and
        // FINISHED gives DONE.
        var timerButtonState = TimerButtonState.PLAY
        if (event != null) {
            timerButtonState =
                when (event) {
                    LifecycleEvent.RUNNING -> TimerButtonState.PAUSE
                    LifecycleEvent.ON_PAUSE -> TimerButtonState.PLAY
                    LifecycleEvent.FINISHED -> TimerButtonState.DONE
                    else -> timerButtonState
                }
        }

        viewState.showInterval(
            timerButtonState,
            gruzOrderTimerHelper.elapsedSeconds,
            gruzOrderTimerHelper.pauseOffset
        )
    }

    override fun showLoading() {
    }

    /**
     * The first call after the order is set only records whether it matches the executing order;
     * on later calls a non-matching order resets the shown count to 0. Before the order is set,
     * nothing happens.
     */
    override fun hideLoading() {
        if (this::order.isInitialized) {
            if (!statusChecked) {
                statusChecked = (order.orderId == executingOrdersHelper.currentOrderId)
                return
            }
            if (order.orderId != executingOrdersHelper.currentOrderId) {
                viewState.showCount(0)
            }
        }
    }

    /**
     * Lists derived from the order by b_2.n when b_2.b accepts it, otherwise an empty list;
     * showOrderDetails uses only whether it is empty.
     */
    val orderList: List<*>
        get() {
            return if (b_2.b(order)) {
                b_2.n(order)
            } else {
                emptyList<Any?>()
            }
        }

    /**
     * A call made while the previous reload is still active is ignored rather than queued.
     */
    fun reloadOrder(showLoading: Boolean) {
        if (reloadJob?.isActive == true) {
            return
        }

        reloadJob = CoroutineLauncher.launch(presenterScope) { OrderReloadTask(this@DetailsOrderPresenter).reloadOrder() }
    }

    /**
     * Editing is offered only when the order status is accepted and the settings allow order
     * edits.
     */
    fun showOrderDetails() {
        viewState.showOrderWithFlags(
            order,
            orderList.isNotEmpty(),
            order.status.isAccepted && pultSettings.getSettingsOrDefault().canEditOrder
        )
    }

    /**
     * Pairs with the register call in onFirstViewAttach, so the presenter is not left in the
     * observer singleton.
     */
    override fun onDestroy() {
        super.onDestroy()
        ObserverSingleton.instance.unregister(this)
    }

    /**
     * Each flow is collected in presenterScope and forwarded to the named presenter method, so
     * collection ends when the presenter is destroyed.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        ObserverSingleton.instance.register(this)

        val eventsFlow = EventBus.events()
        val onEventReceived = PresenterActionReference(
            2, this, DetailsOrderPresenter::class.java, "onEventReceived",
            "onEventReceived(Lru/seltetia/android/pult/events/BaseEvent;)V", 4, 20
        )
        FlowLauncher.collectIn(MappedFlow(eventsFlow, onEventReceived, 5), presenterScope)

        val priteNiaFlow = priteNiaHelper.waitingLock
        val onPriteNiaStateChanged = PresenterActionReference(
            2, this, DetailsOrderPresenter::class.java, "onPriteNiaStateChanged",
            "onPriteNiaStateChanged(Lru/seltetia/android/pult/work_data/pritenia/PriteNiaEvent;)V", 4,
            21
        )
        FlowLauncher.collectIn(MappedFlow(priteNiaFlow, onPriteNiaStateChanged, 5), presenterScope)

        val timerFlow = gruzOrderTimerHelper.stateFlow
        val onGruzOrderTimerDataChanged = PresenterActionReference(
            2, this, DetailsOrderPresenter::class.java, "onGruzOrderTimerDataChanged",
            "onGruzOrderTimerDataChanged(Lru/seltetia/android/pult/work_data/gruz/GruzOrderTimerEvent;)V", 4, 22
        )
        FlowLauncher.collectIn(MappedFlow(timerFlow, onGruzOrderTimerDataChanged, 5), presenterScope)

        // Applies the timer's current state right away instead of waiting for its next emission.
        updateTimerState(gruzOrderTimerHelper.state)

        val ordersFlow = executingOrdersHelper.ordersFlow.filterNotNull()
        val onOrdersChanged = PresenterActionReference(
            2, this, DetailsOrderPresenter::class.java, "onOrdersChanged",
            "onOrdersChanged(Ljava/util/List;)V", 4, 23
        )
        FlowLauncher.collectIn(MappedFlow(ordersFlow, onOrdersChanged, 5), presenterScope)

        // The urgent order flag is cleared only when the rush order dialog is not disabled;
        // otherwise it stays set.
        if (showPendingPhoto) {
            val pultSettings = pultSettings.getSettingsOrDefault()
            if (!pultSettings.disableRushOrderDialogMessage) {
                showPendingPhoto = false
                // Shown only when the order is already set and has its flag; the first address
                // location is passed unless d_2.C rejects it, in which case null is passed.
                if (this::order.isInitialized && order.hasFlag()) {
                    var location: LatLngPoint? =
                        order.addresses.firstOrNull()?.location
                    if (location != null && d_2.C(location)) {
                        location = null
                    }
                    viewState.showOrderState(location)
                }
            }
        }
        if (showPendingMessage) {
            // Cleared even when there is no note to show, so the note is tried only on the first
            // view attach.
            showPendingMessage = false
            if (this::order.isInitialized && order.note.length > 0) {
                viewState.showMessage(order.note)
            }
        }
    }

    override fun showData(order: Order) {
        // Updates for any other order are ignored; comparing with this.order requires it to be
        // set.
        if (order.orderId != this.order.orderId) {
            return
        }

        isOrderChanged = true
        // isOrderChanged is set here, and the new order is handed to the main looper to apply.
        mainHandler.post(OrderUpdateRunnable(10, this, order))
    }

    /** Claims the order; [childConfirmed] once the driver has accepted the child warning. */
    fun claimTrip(childConfirmed: Boolean) {
        // Unlike reloadOrder, there is no check for a running claim, so every call launches a new
        // coroutine.
        presenterScope.launch { OrderReloadTask(this@DetailsOrderPresenter).claimTrip(childConfirmed) }
    }

    /** Claims a detention on the order. */
    fun claimDetention() {
        presenterScope.launch { OrderReloadTask(this@DetailsOrderPresenter).claimDetention() }
    }

    /** The point the address list opens at: the chosen point, else the first. */
    fun getAddressAnchor(): Int = Math.max(order.effectiveChosenIndex, 0)

    /** Shows [text] as an app notification. */
    fun showNotification(text: String) = showNotification(this, text)

    companion object {
        // The notification text is built by the presenter's builder and then handed to its
        // notification controller.
        @JvmStatic
        fun showNotification(presenter: DetailsOrderPresenter, text: String) {
            presenter.appNotificationController.show(
                presenter.appNotificationBuilder.build(
                    text
                )
            )
        }
    }
}
