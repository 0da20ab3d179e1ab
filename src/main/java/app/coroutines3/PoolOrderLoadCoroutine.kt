package app.coroutines3

import android.os.Build
import android.os.SystemClock
import app.api.response.IntValueResponse
import app.api.response.TimestampResponse
import app.di3.DeviceUtils
import app.order3.Order
import app.settings2.WorkStatusManager
import app.time.TrueTimeClock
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
 * Progress is shown before the optional wait so it covers the delay. A delayMs of zero or less
 * sends the request at once.
 */
suspend fun loadPoolOrder(presenter: PoolOrderViewerPresenter, delayMs: Long, orderPool: Order) {
    presenter.viewState.showProgress()

    if (delayMs > 0) {
        delay(delayMs)
    }

    val repository = presenter.ordersRepository
    val orderId = orderPool.orderId
    val priority = orderPool.priority
    val acceptOrderHash = orderPool.acceptOrderHash
    val extraCharge = orderPool.extraCharge
    val index1 = orderPool.getChosenIndex()

    val result = withContext(repository.dispatchers.io) {
        repository.requestPoolOrder(orderId, priority, extraCharge, acceptOrderHash, index1)
    }

    presenter.viewState.hideProgress()

    if (result.isOk) {
        presenter.viewState.showMessage(R.string.booking_order, true)
        presenter.viewState.lockInfo(true, false)
    } else {
        val errMsg = result.response?.let { presenter.getApiErrors().resolveErrorMessage(it) }
            ?: presenter.getApiErrors().getDefaultMessage()
        presenter.viewState.showError(errMsg)
    }
}

suspend fun refreshPoolOrder(presenter: PoolOrderViewerPresenter, delayMs: Long, orderPool: Order) {
    presenter.viewState.showProgress()

    if (delayMs > 0) {
        delay(delayMs)
    }

    val repository = presenter.ordersRepository
    val orderId = orderPool.orderId
    val priority = orderPool.priority
    val acceptOrderHash = orderPool.acceptOrderHash
    val extraCharge = orderPool.extraCharge
    val index1 = orderPool.getChosenIndex()

    val result = withContext(repository.dispatchers.io) {
        repository.requestBiddingOrder(orderId, priority, extraCharge, acceptOrderHash, index1)
    }

    presenter.viewState.hideProgress()

    val response = result.response
    if (result.isOk && result is TimestampResponse) {
        presenter.lorvoDexLoader.lastLoadTime = -1L
        val settings = DeviceUtils.instance?.settingsOrDefault
        val calendar = Calendar.getInstance(settings?.localCityTmz ?: TimeZone.getDefault())
        // Network time where available, local clock otherwise
        val currentTime = try {
            // currentNetworkTimeClock exists from API 33 and throws when no network time is
            // available. The catch falls back to TrueTimeClock.
            if (Build.VERSION.SDK_INT >= 33) {
                SystemClock.currentNetworkTimeClock().millis()
            } else {
                TrueTimeClock.now()
            }
        } catch (e: Throwable) {
            TrueTimeClock.now()
        }
        // Epoch millis do not depend on the time zone, so clientTime equals currentTime. The city
        // zone only sets up the calendar.
        calendar.timeInMillis = currentTime
        val clientTime = calendar.timeInMillis
        val serverTime = result.timestamp
        // The server time is already passed or less than three minutes ahead
        if (serverTime != null &&
            (clientTime > serverTime ||
             serverTime - clientTime < TimeUnit.MINUTES.toMillis(3L))
        ) {
            // Nothing happens when presenter.order is null.
            presenter.order?.let { order ->
                presenter.presenterScope.launch {
                    presenter.startOrder(order)
                }
            }
        } else {
            WorkStatusManager.startSession()
            presenter.viewState.showMessage(R.string.fuel_card_submitted, false)
            presenter.viewState.lockInfo(true, false)
        }
    } else if (result is IntValueResponse) {
        val minutes = result.value
        // The value is in minutes, and the view takes seconds: 5 becomes 300.
        presenter.viewState.showMinutesTimeout(minutes * 60)
    } else {
        val errMsg = response?.let { presenter.getApiErrors().resolveErrorMessage(it) }
            ?: presenter.getApiErrors().getDefaultMessage()
        presenter.viewState.showError(errMsg)
        // The info is locked only for an update-required error. Other errors just show the
        // message.
        if (response != null && presenter.isUpdateRequiredError(response)) {
            presenter.viewState.lockInfo(false, true)
        }
    }
}
