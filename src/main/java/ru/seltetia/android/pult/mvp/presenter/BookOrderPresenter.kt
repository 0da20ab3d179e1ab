/*
 * Drives a screen that lists orders passed in an intent and counts down while the driver picks
 * one. handleIntent fills the list, sets the mode from the EXTRA_TYPE extra, and starts a
 * once-per-second timer that is cancelled when the presenter is destroyed. Dependencies are
 * created on first attach rather than at construction, so getExecutedCount works only after the
 * view has attached. Tapping an order makes it the selected one.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.content.Intent
import app.coroutine.DispatchedSuspendLambda
import app.di.AppComponentHolder
import app.dispatch.AndroidCompatUtils
import app.util4.ErrorMessageMapper
import app.mvp.view.StatusView as BookOrderView
import app.order3.Order
import app.order3.OrderType
import app.order2.OrdersRepository
import app.orders.ExecutingOrdersHelper
import app.settings4.AccelerationOfferSettings
import app.orders4.WorkRepository
import app.util2.PeriodicLaunchers
import kotlinx.coroutines.Job
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import kotlin.time.Duration.Companion.seconds

/**
 * Экран обработки бронирования
 */
@InjectViewState
class BookOrderPresenter : MvpPresenter<BookOrderView>() {
    /**
     * Строковый ресурс заголовка
     */
    var titleRes = 2131951687
    var timerJob: Job? = null
    var loadJob: Job? = null
    var confirmJob: Job? = null

    /**
     * -1 means no order is selected; each accepted intent resets it.
     */
    var orderId = -1L
    val items = ArrayList<Order>()
    /**
     * Screen mode from the intent: TYPE_SELECT, TYPE_CONFIRM or TYPE_CONFIRM_CHANGES.
     */
    var type = "TYPE_SELECT"
    /**
     * Countdown length in seconds: 300 for selecting or confirming, 50 for confirming changes.
     */
    var maxSeconds = 5 * 60

    /**
     * Зависимости
     */
    lateinit var ordersPref: AccelerationOfferSettings
    lateinit var ordersRepository: OrdersRepository
    lateinit var sessionRepository: WorkRepository
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var executingOrdersHelper: ExecutingOrdersHelper

    /**
     * AccelerationOfferSettings is built fresh from the app context; the other dependencies come
     * from the component's providers and factory.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        AppComponentHolder.getAppComponent().selfRef
            .also { appComponent ->
                ordersPref = AccelerationOfferSettings(appComponent.context)
                ordersRepository = appComponent.tariffProvider.get() as OrdersRepository
                sessionRepository = appComponent.analyticsProvider.get() as WorkRepository
                apiErrorUtils = appComponent.createRouteClient()
                executingOrdersHelper = appComponent.pricingProvider.get() as ExecutingOrdersHelper
            }
    }

    fun handleIntent(intent: Intent) {
        val array = AndroidCompatUtils.getParcelableListExtra(intent)
        val typeExtra = intent.getStringExtra("EXTRA_TYPE")
        // An intent with no orders or no type closes the screen and leaves the previous state
        // untouched.
        if (array.isNullOrEmpty() || typeExtra == null) {
            viewState.close()
            return
        }
        type = typeExtra
        orderId = -1
        items.clear()
        items.addAll(array)
        viewState.showTimestamp(orderId)
        viewState.showItems(items)
        // The progress is visible only when confirming changes.
        viewState.setProgressVisible(type == "TYPE_CONFIRM_CHANGES")
        // An unknown type keeps the previous countdown length and title.
        when (type) {
            "TYPE_SELECT" -> {
                maxSeconds = 5 * 60
                titleRes = 2131951752
                viewState.showPosition(2131951904)
            }

            "TYPE_CONFIRM" -> {
                maxSeconds = 5 * 60
                viewState.showPosition(2131951903)
            }

            "TYPE_CONFIRM_CHANGES" -> {
                maxSeconds = 50
                viewState.showPosition(2131951902)
            }
        }
        // The timer starts once per presenter. A later intent changes the mode and maxSeconds but
        // does not restart a countdown that is running.
        if (timerJob?.isActive == true) return

        timerJob = PeriodicLaunchers.launchPeriodic(
            presenterScope,
            { tick ->
                // Обратный отсчёт оставшихся секунд: each tick shows the seconds left, and at zero
                // the screen closes (DispatchedSuspendLambda kind 11).
                (DispatchedSuspendLambda(this@BookOrderPresenter, null, 11) as suspend (Long) -> Unit)(tick)
            },
            period = 1.seconds
        )
    }

    /**
     * Stops the countdown so it does not keep ticking after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerJob?.cancel()
    }

    /** A tapped order becomes the selected one, which the book button then takes. */
    fun onOrderClick(order: Order, payload: Any?) {
        orderId = order.orderId
        viewState.showTimestamp(orderId)
    }

    /**
     * Returns 0 unless the stored acceleration offers set holds orderId as text. Prefers a loaded order with the same id and
     * priority. Otherwise it loads BOOK orders and matches by id only, giving 0 if none is found.
     */
    suspend fun getExecutedCount(
        presenter: BookOrderPresenter,
        orderId: Long,
        orderPriority: Int
    ): Int {
        // The stored offers set is read as text; when nothing is stored, the count is 0.
        val countString = presenter.ordersPref.orderWithAccelerationOffers
        if (countString == null || !countString.contains(orderId.toString())) return 0

        // Loaded orders are searched first, so no request is made when one with the same id and
        // priority is present.
        val ordersList = presenter.executingOrdersHelper
            .copyLoadedOrders()
            .find { it.orderId == orderId && it.priority == orderPriority }
        if (ordersList != null) return ordersList.chosenIndex

        // Fallback: a suspending load of BOOK orders from the repository, matched by id alone.
        return presenter.ordersRepository
            .loadOrders(
                arrayOf(OrderType.BOOK),
            ).orders
            .find { it.orderId == orderId }
            ?.chosenIndex ?: 0
    }
}
