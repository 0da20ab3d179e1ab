package ru.seltetia.android.pult.mvp.presenter

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.Job
import moxy.InjectViewState
import moxy.MvpPresenter
import app.auto.AutoConfig as QueueDriver
import app.driver.settings.ActiveProfileResolver
import app.settings.AppSettings
import app.time.TrueTimeClock
import util.QueuePositionCalculator
import app.mvp.view.MapOverlayDroversQueueView
import app.driver.settings.StateMarker
import app.util2.launchPeriodic
import com.bumptech.glide.g_2
import moxy.presenterScope
import kotlin.time.Duration.Companion.seconds

@InjectViewState
class MapOverlayDriversQueuePresenter : MvpPresenter<MapOverlayDroversQueueView>() {
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    var selectedDriver: QueueDriver? = null
    var driversJob: Job? = null
    @JvmField
    var refreshJob: Job? = null

    fun selectDriver() {
        val queue = ActiveProfileResolver.profile
        val drivers = queue?.drivers
        if (queue != null && drivers != null) {
            // Drivers are matched by the string form of their id against the stored DRIVER_ID. If
            // nothing matches, selectedDriver stays null and no position is shown.
            val savedId = AppSettings.getString("DRIVER_ID", "") ?: ""
            selectedDriver = drivers.firstOrNull { it.mode.toString() == savedId }
        } else {
            selectedDriver = null
        }
        val driver = selectedDriver
        if (driver != null) {
            val position = QueuePositionCalculator.calculate(driver, drivers)
            // View calls are posted to the main looper, so callers on any thread can use this
            // method.
            handler.post { showQueuePosition(position) }
            scheduleRefresh()
        }
    }

    fun scheduleRefresh() {
        val selected = selectedDriver
        // With no driver, -1 is always at or before now, so the overlay finishes.
        val updateAt = selected?.timestamp ?: -1L
        // A paused driver skips the expiry check and always gets the time-left display.
        if (selected == null || !selected.paused) {
            // сетевое время доступно только с API 33, иначе берём своё
            val now = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.currentTimeMillis()
                }
            } catch (e: Throwable) {
                TrueTimeClock.currentTimeMillis()
            }
            if (updateAt <= now) {
                handler.post { finish() }
                refreshJob?.cancel(null)
                return
            }
        }
        handler.post { showTimeLeft(updateAt) }
    }

    /** Shows the driver's places in the active queue under the queue's name. */
    private fun showQueuePosition(positions: g_2) {
        viewState.setQueue(ActiveProfileResolver.getActiveProfileName(), positions)
    }

    /** The driver's queue time ran out: the timer and the queue details show, the blocked note goes. */
    private fun finish() {
        viewState.showBlockedTimer()
        viewState.hideBlockedMessage()
        viewState.showSubdata()
    }

    /**
     * Shows the whole seconds left until [updateAt] and keeps a one-second refresh running while
     * the driver isn't paused; a paused driver gets the blocked note and timer instead.
     */
    private fun showTimeLeft(updateAt: Long) {
        val selected = selectedDriver
        if (selected == null || !selected.paused) {
            viewState.hideBlockedTimer()
            viewState.hideBlockedMessage()
            val now = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.now()
                }
            } catch (e: Throwable) {
                TrueTimeClock.now()
            }
            viewState.setQueueId((updateAt - now) / 1000)
            // A new refresh starts only when none is running, so refreshes never stack.
            if (refreshJob?.isActive != true) {
                refreshJob = presenterScope.launchPeriodic({ scheduleRefresh() }, 1.seconds)
            }
        } else {
            viewState.showBlockedMessage()
            viewState.showBlockedTimer()
        }
        viewState.hideSubdata()
    }

    /** A new or refreshed queue picks the driver again; the first state changes nothing. */
    fun onDriversQueueStateChanged(state: StateMarker) {
        if (state === StateMarker.changed || state === StateMarker.refreshed) {
            selectDriver()
        }
    }

    override fun onDestroy() {
        driversJob?.cancel(null)
        refreshJob?.cancel(null)
    }
}
