/*
 * Runs the two booking requests for a pool order: loadPoolOrder goes through the work repository
 * and refreshPoolOrder through the orders repository, and PoolOrderLoadCoroutine's kind picks
 * between them. Both show progress, wait the optional delay, run BookingActionLambda on an io
 * dispatcher with fields copied from the order, hide progress and then update the view. The
 * refresh path also compares the server timestamp with the device clock, then either launches
 * presenter.startOrder or starts a work session. Otherwise it shows a wait time or an error.
 */
package app.coroutines3

import android.os.Build
import android.os.SystemClock
import app.api.response.IntValueResponse
import app.api.response.TimestampResponse
import app.di3.DeviceUtils
import app.data.result.StatusResult
import app.dispatch.DispatcherHolder
import app.error.DefaultError
import app.order2.BookingActionLambda
import app.order3.Order
import app.settings2.WorkStatusManager
import app.time.TrueTimeClock
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * The pool order requests as one suspend block: kind 0 runs [loadPoolOrder], any other kind
 * [refreshPoolOrder], both after [delayMs]. The continuation argument is not used.
 */
class PoolOrderLoadCoroutine(
    private val presenter: PoolOrderViewerPresenter,
    private val delayMs: Long,
    private val order: Order,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) loadPoolOrder(presenter, delayMs, order) else refreshPoolOrder(presenter, delayMs, order)
    }
}

suspend fun loadPoolOrder(presenter: PoolOrderViewerPresenter, delayMs: Long, orderPool: Order) {
    presenter.viewState.showIlsProgress()

    // A zero or negative delay skips waiting, but progress is already showing.
    if (delayMs > 0) {
        delay(delayMs)
    }

    val repository = presenter.workRepository
    val orderId = orderPool.orderId
    val priority = orderPool.priority
    val acceptOrderHash = orderPool.acceptOrderHash
    val extraCharge = orderPool.extraCharge
    val index1 = orderPool.chosenIndex

    // The same call as in refreshPoolOrder, except for the repository and the last argument, which
    // is 1 here and 0 there.
    val result = withContext(repository.dispatchers.io) {
        BookingActionLambda(repository, orderId, priority, extraCharge, acceptOrderHash, index1, 1)() as StatusResult
    }

    presenter.viewState.hideIlsProgress()

    if (result.isOk) {
        presenter.viewState.setIlsFlag(R.string.booking_order, true)
        presenter.viewState.setIlsToggles(true, false)
    } else {
        // The default message is used both when there is no response and when the resolver yields
        // null.
        val errMsg = result.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
        presenter.viewState.showIlsMessage(errMsg)
    }
}

suspend fun refreshPoolOrder(presenter: PoolOrderViewerPresenter, delayMs: Long, orderPool: Order) {
    presenter.viewState.showIlsProgress()

    if (delayMs > 0) {
        delay(delayMs)
    }

    val repository = presenter.ordersRepository
    val orderId = orderPool.orderId
    val priority = orderPool.priority
    val acceptOrderHash = orderPool.acceptOrderHash
    val extraCharge = orderPool.extraCharge
    val index1 = orderPool.chosenIndex

    val result = withContext((repository.extra as DispatcherHolder).io) {
        BookingActionLambda(repository, orderId, priority, extraCharge, acceptOrderHash, index1, 0)() as StatusResult
    }

    presenter.viewState.hideIlsProgress()

    val response = result.response
    if (result.isOk && result is TimestampResponse) {
        presenter.lorvoDexLoader.lastLoadTime = -1L
        val settings = DeviceUtils.instance?.settingsOrDefault
        val calendar = Calendar.getInstance(settings?.localCityTmz ?: TimeZone.getDefault())
        // Network time where available, local clock otherwise
        val currentTime = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // This clock throws when no network time is known, so the catch falls back to
                // TrueTimeClock.
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                TrueTimeClock.now()
            }
        } catch (e: Throwable) {
            TrueTimeClock.now()
        }
        calendar.timeInMillis = currentTime
        val clientTime = calendar.timeInMillis
        // Example: if the client time is 10:00 and the server time is 10:02, the 2-minute gap is
        // under 3 minutes, so the order starts. At 10:05 the else branch starts a session instead.
        val serverTime = result.timestamp
        // The server time is already passed or less than three minutes ahead
        if (serverTime != null &&
            (clientTime > serverTime ||
             serverTime - clientTime < TimeUnit.MINUTES.toMillis(3L))
        ) {
            // Does nothing when the presenter has no current order.
            presenter.order?.let { order ->
                presenter.presenterScope.launch {
                    presenter.startOrder(order)
                }
            }
        } else {
            WorkStatusManager.startSession()
            presenter.viewState.setIlsFlag(R.string.fuel_card_submitted, false)
            presenter.viewState.setIlsToggles(true, false)
        }
    } else if (result is IntValueResponse) {
        val minutes = result.value
        // The value is in minutes, so 2 becomes 120.
        presenter.viewState.showIlsError(minutes * 60)
    } else {
        val errMsg = response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
        presenter.viewState.showIlsMessage(errMsg)
        // Only a DefaultError can flip the toggles; other responses just show the message.
        if ((response as? DefaultError)?.let { presenter.isOrderOutdatedError(it) } == true) {
            presenter.viewState.setIlsToggles(false, true)
        }
    }
}
