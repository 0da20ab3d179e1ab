/*
 * Drives the order viewer screen for one order, which the view sets in `order`, and turns each tap
 * into a request based on the order's type and the chosen action. A tap is checked in this order:
 * unread messages, fraud block, whether the shift can take an order, and booking readiness in
 * `BookOrderCache`. Each accepted tap launches its own job in `presenterScope`. The view is told
 * why anything is refused. The BOOK tap counter and its timestamp live in the companion, so all
 * presenter instances share them, and together they set the delay before a booking request. After
 * the first view attach, bus events and work status changes also reach the presenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutines3.OrderActionType as OrderAction
import android.content.Context
import android.os.Build
import android.os.SystemClock
import app.settings2.BookOrderCache
import app.settings2.WorkStatusManager
import app.util4.ErrorMessageMapper as ApiErrorUtils
import app.util4.Toaster
import app.error.TypedException as ConfirmError
import app.error.ErrorCode as ConfirmErrorCode
import app.di.AppComponentHolder
import app.error.DefaultError as ApiError
import events.EventBus
import app.driver.track.FraudDetector
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.driver.settings.MessageCounter
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.settings4.AccelerationOfferSettings
import app.order3.Order
import app.order3.OrderType
import app.orders2.OrdersPoolLoader
import app.orders2.LorvoDexLoader
import app.orders4.WorkRepository
import app.common2.MessageResources
import events.BaseEvent
import app.shift.ShiftHelper
import app.order2.OrdersRepository
import tgf.pult.network.constants.WorkStatuses
import app.time.TrueTimeClock
import app.utils.AppUtils
import app.mvp.view.ILSOrdersViewerView
import app.coroutines3.loadPoolOrder
import app.coroutines3.PoolOrderLoader
import app.coroutines.CoroutineLauncher
import app.coroutines.SuspendTask
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min

/**
 * Each action kind has its own Job field. A tap is dropped while that kind's previous job is still
 * active, so double taps never send a request twice.
 */
@InjectViewState
class PoolOrderViewerPresenter : MvpPresenter<ILSOrdersViewerView>() {

    /**
     * The companion values live for the whole process, so a recreated presenter keeps counting
     * BOOK taps from where the old one stopped.
     */
    companion object {
        private const val TAG = "ILSOViewer"

        /**
         * Reset to zero when the previous tap was more than a minute ago, and fed to
         * `computeExecuteDelay` on every BOOK tap.
         */
        private var bookAttempts: Int = 0
        /**
         * A value of -1 means no tap yet, and the first tap is then far more than a minute away
         * from it, so the count starts fresh.
         */
        private var lastBookTime: Long = -1

        private var executeAttempts: Int = 0
        private var lastExecuteTime: Long = -1

        /** The BOOK tap count under the name the viewer's buttons use; the same as bookAttempts. */
        var retryCount: Int
            get() = bookAttempts
            set(value) {
                bookAttempts = value
            }

        /** The time of the last BOOK tap under the name the viewer's buttons use. */
        var lastRetryMillis: Long
            get() = lastBookTime
            set(value) {
                lastBookTime = value
            }

        /**
         * 30 minutes is 1800 seconds. An ILS_POPUP execute goes through without confirmation only
         * when `order.rating` is below this.
         */
        private val RATING_CONFIRM_LIMIT = TimeUnit.MINUTES.toSeconds(30)
    }

    private val dataSource: AccelerationOfferSettings
    lateinit var shiftHelper: ShiftHelper
    lateinit var workRepository: WorkRepository
    private lateinit var settingsStore: OrdersRepository
    lateinit var apiErrorUtils: ApiErrorUtils
    private lateinit var poolILSOrdersLoader: OrdersPoolLoader
    private lateinit var ordersProvider: LorvoDexLoader
    lateinit var fraudController: FraudDetector

    /**
     * Every action returns early while this is null.
     */
    var order: Order? = null

    private var closeJob: Job? = null
    private var executeJob: Job? = null
    private var popupExecuteJob: Job? = null
    private var loadJob: Job? = null
    private var updateJob: Job? = null
    private var confirmJob: Job? = null
    private var bookJob: Job? = null
    private var cancelJob: Job? = null
    private var executeAfterOpen = false

    /** The order timer request the viewer's retry button starts; one at a time. */
    var retryJob: Job? = null

    /** The acceleration price job under the name the viewer's price dialog uses; the same as updateJob. */
    var reloadJob: Job?
        get() = updateJob
        set(value) {
            updateJob = value
        }

    /** The booking job under the name the viewer's buttons use; the same as bookJob. */
    var stateJob: Job?
        get() = bookJob
        set(value) {
            bookJob = value
        }

    /** Set once the viewer has handed the presenter its order, so a later call keeps it. */
    var isLoading = false

    /** The order repository the order requests go through. */
    val ordersRepository: OrdersRepository
        get() = settingsStore

    /** The order pool loader under the name the booking check uses; the same as ordersProvider. */
    val lorvoDexLoader: LorvoDexLoader
        get() = ordersProvider

    /**
     * Every dependency is taken from the app-wide component and cast. A provider that returns
     * another type throws ClassCastException while the presenter is being built.
     */
    init {
        val component = AppComponentHolder.appComponent
        dataSource = AccelerationOfferSettings(component.context)
        shiftHelper = component.estimateProvider.get() as ShiftHelper
        workRepository = component.analyticsProvider.get() as WorkRepository
        settingsStore = component.tariffProvider.get() as OrdersRepository
        apiErrorUtils = component.createRouteClient()
        poolILSOrdersLoader = component.balanceProvider.get() as OrdersPoolLoader
        ordersProvider = component.zoneHolder.get() as LorvoDexLoader
        fraudController = component.weatherProvider.get() as FraudDetector
    }

    override fun onDestroy() {}

    /**
     * Moxy calls this once per presenter, so the two collections are subscribed only once. Both
     * end when `presenterScope` is cancelled.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        EventBus.events2("PoolOrderViewer").onEach(::onEventReceived).launchIn(presenterScope)
        WorkStatusManager.statusFlow.onEach(::onWorkStatusChanged).launchIn(presenterScope)
    }

    /** An order event of the bus: an update of the shown order replaces it (SuspendTask kind 13). */
    fun onEventReceived(event: BaseEvent) {
        CoroutineLauncher.launch(presenterScope, null, null, SuspendTask(event, this, null, 13), 3)
    }

    private fun onWorkStatusChanged(status: WorkStatuses) {
        if (status == WorkStatuses.OPEN && executeAfterOpen) {
            val orderAction = OrderAction.EXECUTE
            executeAfterOpen = false
            if (shiftHelper.canTakeOrder()) {
                this.order?.let {
                    ordersProvider.sendOrderRequest(it.originalType, it, orderAction)
                }
            } else {
                viewState.showCantTakeOrderError()
            }
        }
    }

    /**
     * Starts a booked order whose time has come: the EXECUTE request that an OPEN status sends,
     * when the shift allows taking an order.
     */
    fun startOrder(order: Order) {
        if (shiftHelper.canTakeOrder()) {
            ordersProvider.sendOrderRequest(order.originalType, order, OrderAction.EXECUTE)
        } else {
            viewState.showCantTakeOrderError()
        }
    }

    /**
     * Only a typed error with one of these two codes counts. Any other ApiError has a null code
     * here and gives false.
     */
    fun isOrderOutdatedError(error: ApiError): Boolean {
        val code = (error as? ConfirmError)?.code
        return code == ConfirmErrorCode.CONFIRM_ERROR_NEED_UPDATE_ORDER || code == ConfirmErrorCode.CONFIRM_ERROR_ORDER_HASH_INCORRECT
    }

    // one second per attempt after the second one, at most seven seconds
    fun computeExecuteDelay(attempt: Int): Long {
        // Attempts 1 and 2 wait 0 ms. Attempt 5 gives min(3, 7) × 1000 = 3000 ms, and attempt 12
        // is capped at 7000 ms.
        val delay = when {
            attempt > 2 -> min(attempt - 2, 7) * 1000L
            else -> 0L
        }
        if (delay > 0) AppUtils.log(TAG, "execute_delay $delay")
        return delay
    }

    fun handleOrderAction(context: Context, actionType: OrderType, orderAction: OrderAction, ratingConfirmed: Boolean) {
        val order = this.order ?: return
        when (actionType) {
            OrderType.ILS -> {
                when (orderAction) {
                    OrderAction.EXECUTE -> {
                        checkOrderStatus()
                    }
                    OrderAction.BOOK -> {
                        // Unread messages stop the booking before the tap is counted.
                        if (MessageCounter.unreadMessages > 0) {
                            Toaster.show(MessageResources.readMessagesFirst)
                            return
                        }
                        // Gaps are measured from the previous tap. Taps at 0 s, 20 s and 50 s
                        // count 1, 2 and 3, with delays 0, 0 and 1000 ms. A tap 65 s after the
                        // last one resets the count to 0 and then to 1.
                        if (abs(System.currentTimeMillis() - lastBookTime) > TimeUnit.MINUTES.toMillis(1)) bookAttempts = 0
                        lastBookTime = System.currentTimeMillis()
                        bookAttempts++
                        if (bookJob?.isActive == true) return

                        // The count has already grown even when a booking is still running or the
                        // fraud block stops this tap, so repeated taps lengthen the next delay.
                        val delay = computeExecuteDelay(bookAttempts)
                        if (fraudController.isBlockActive) {
                            viewState.showFraudDetectedDialog()
                            return
                        }
                        val bookOrder = this.order ?: return
                        if (bookJob?.isActive == true) return
                        bookJob = presenterScope.launch {
                            loadPoolOrder(this@PoolOrderViewerPresenter, delay, bookOrder)
                        }
                    }
                    else -> {}
                }
            }
            OrderType.ILS_POPUP -> {
                if (orderAction == OrderAction.EXECUTE) {
                    // If the rating was not confirmed and is 1800 or more, nothing is sent and the
                    // view only receives the score and rating.
                    if (ratingConfirmed || order.rating < RATING_CONFIRM_LIMIT) {
                        if (fraudController.isBlockActive) {
                            viewState.showFraudDetectedDialog()
                            return
                        }
                        if (shiftHelper.canTakeOrder()) {
                            val execOrder = this.order ?: return
                            if (popupExecuteJob?.isActive == true) return
                            popupExecuteJob = presenterScope.launch {
                                PoolOrderLoader(1, this@PoolOrderViewerPresenter, execOrder).load()
                            }
                        } else {
                            viewState.showCantTakeOrderError()
                        }
                    } else viewState.setIlsRatio(order.score, order.rating)
                }
            }
            OrderType.ILS_WITHOUT_CHECK -> {
                // When the pool loader asks for the shift to close, the screen closes and the
                // action is ignored. At most one closeShift coroutine runs at a time.
                if (poolILSOrdersLoader.needsShiftClose()) {
                    viewState.close()
                    val job = closeJob
                    if (job == null || !job.isActive) closeJob = presenterScope.launch { shiftHelper.closeShift() }
                } else if (orderAction == OrderAction.EXECUTE) {
                    if (fraudController.isBlockActive) {
                        viewState.showFraudDetectedDialog()
                        return
                    }
                    if (shiftHelper.canTakeOrder()) {
                        val execOrder = this.order ?: return
                        if (executeJob?.isActive == true) return
                        executeJob = presenterScope.launch { PoolOrderLoader(2, this@PoolOrderViewerPresenter, execOrder).load() }
                    } else viewState.showCantTakeOrderError()
                }
            }
            OrderType.CITY, OrderType.BOOK -> {
                when (orderAction) {
                    OrderAction.EXECUTE -> checkOrderStatus()
                    OrderAction.CANCEL -> {
                        if (cancelJob?.isActive == true) return
                        // order is read when the coroutine runs, not when the tap
                        // happened.
                        cancelJob = presenterScope.launch { this@PoolOrderViewerPresenter.order?.let { ordersProvider.sendCancelRequest(it) } }
                    }
                    else -> {}
                }
            }
            else -> {
                // Other order types switch both ILS toggles off and send nothing.
                viewState.setIlsToggles(false, false)
                return
            }
        }
    }

    /**
     * The order's own type is used with `ratingConfirmed` set to false, so an ILS_POPUP order with
     * a high rating shows its ratio instead of executing.
     */
    fun dispatchOrderAction(context: Context, orderAction: OrderAction) {
        val order = this.order ?: return
        handleOrderAction(context, order.originalType, orderAction, false)
    }

    /**
     * Resolves an EXECUTE tap for a booked order. An unbooked order gets a toast. A booked order
     * whose start time is still ahead shows either the date or a countdown. A changed order is
     * deactivated with a warning. Otherwise the view shows the order.
     */
    fun checkOrderStatus() {
        val order = this.order ?: return
        val orderId = order.orderId

        // The toast text depends on the type: CITY and ILS, ILS_ALL, and every other type each get
        // their own message.
        if (!BookOrderCache.isBookOrderActive(orderId)) {
            when (order.originalType) {
                OrderType.CITY, OrderType.ILS -> Toaster.show(MessageResources.orderNotBooked)
                OrderType.ILS_ALL -> Toaster.show(MessageResources.allOrderNotBooked)
                else -> Toaster.show(MessageResources.orderNotReady)
            }

            return
        }
        val orderCardData = BookOrderCache.cache.items.find { it.orderId == orderId }
        val activeDate = orderCardData?.canExecuteAfterData
        // Without `canExecuteAfterData` the time check is skipped entirely.
        if (activeDate != null) {
            val timeReload = activeDate.timeInMillis

            // network time where available, the app clock otherwise
            val trueNow = try {
                // On API 33 and later the network clock's millis() throws when no network time is
                // known, so the catch falls back to TrueTimeClock.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.now()
                }
            } catch (e: Throwable) {
                TrueTimeClock.now()
            }

            if (timeReload > trueNow) {
                val trueNow2 = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        SystemClock.currentNetworkTimeClock().millis()
                    } else {
                        TrueTimeClock.now()
                    }
                } catch (e: Throwable) {
                    TrueTimeClock.now()
                }
                // Integer division to whole seconds. 90 minutes ahead gives 5400 > 3600, so the
                // date is shown. 10 minutes ahead gives 600, shown as a countdown. Less than a
                // second left gives 0, which falls through to the "not ready" toast.
                val diff = (activeDate.timeInMillis - trueNow2) / 1000
                if (diff > 0) {
                    val hour = TimeUnit.HOURS.toSeconds(1)
                    if (diff > hour) {
                        viewState.setIlsDate(activeDate)
                    } else {
                        viewState.showIlsError(diff.toInt())
                    }
                } else {
                    Toaster.show(MessageResources.orderNotReady)
                }
                return
            }
        }
        // An order whose cached entry may become active is treated as changed. That entry is
        // deactivated, so the next EXECUTE tap on the same order reaches `showIlsOrders`.
        val bookOrderCardData = BookOrderCache.cache.items.find { it.orderId == orderId && it.canBeActive }
        when {
            bookOrderCardData != null && bookOrderCardData.canBeActive -> {
                BookOrderCache.deactivateBookOrder(orderId)
                viewState.showOrderChangedAttention()
            }
            else -> {
                viewState.showIlsOrders(order)
            }
        }
    }

}
