package ru.seltetia.android.pult.mvp.presenter

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.Job
import moxy.InjectViewState
import moxy.MvpPresenter
import queue.QueueDriver
import state.DriversQueueHolder
import app.settings.AppSettings
import app.time.TrueTimeClock
import util.QueuePositionCalculator
import app.mvp.view.MapOverlayDroversQueueView

@InjectViewState
class MapOverlayDriversQueuePresenter : MvpPresenter<MapOverlayDroversQueueView>() {
    val handler = Handler(Looper.getMainLooper())
    var selectedDriver: QueueDriver? = null
    var driversJob: Job? = null
    var refreshJob: Job? = null

    fun selectDriver() {
        val queue = DriversQueueHolder.queue
        val drivers = queue?.drivers
        if (queue != null && drivers != null) {
            // Drivers are matched by the string form of their id against the stored DRIVER_ID. If
            // nothing matches, selectedDriver stays null and no position is shown.
            val savedId = AppSettings.getString("DRIVER_ID", "") ?: ""
            selectedDriver = drivers.firstOrNull { it.id.toString() == savedId }
        } else {
            selectedDriver = null
        }
        val driver = selectedDriver
        if (driver != null) {
            val position = QueuePositionCalculator.calculate(driver, drivers)
            // View calls are posted to the main looper, so callers on any thread can use this
            // method.
            handler.post { viewState.showQueuePosition(position) }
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
                if (Build.VERSION.SDK_INT >= 33) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.currentTimeMillis()
                }
            } catch (e: Throwable) {
                TrueTimeClock.currentTimeMillis()
            }
            if (updateAt <= now) {
                handler.post { viewState.finish() }
                refreshJob?.cancel(null)
                return
            }
        }
        handler.post { viewState.showTimeLeft(updateAt) }
    }

    override fun onDestroy() {
        driversJob?.cancel(null)
        refreshJob?.cancel(null)
    }
}
