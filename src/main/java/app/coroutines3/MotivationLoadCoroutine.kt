/*
 * Loads motivation data for GFMotivationPresenter. A cached copy less than an hour old is
 * preferred; otherwise the data is requested on the IO dispatcher, and the result is either shown
 * or followed by a forced reload. Time comes from the network clock on Android 13 and later, with
 * TrueTimeClock as the fallback. A separate function builds and sends the selection-settings
 * request for a shift.
 */
package app.coroutines3

import android.os.Build
import android.os.SystemClock
import app.api.response.MotivationSettingsResponse
import app.common2.DateFormats
import app.orders4.MotivationRequestLambda
import app.orders4.OrderActionTask
import app.orders4.ShiftRepository
import app.orders4.TcpRequestHandler
import app.planning.RecalcSchedule
import app.servers.RequestType
import app.settings.AppSettings
import app.time.TrueTimeClock
import app.utils.AppUtils
import app.key.ApiResult
import app.database.DetailingData
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.GFMotivationPresenter
import selection.AppEntry

internal object MotivationLoadCoroutine {
    private fun now(): Long {
        // Any failure of the network clock, such as no network time being available yet, falls
        // back to TrueTimeClock; older SDKs go straight to it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return SystemClock.currentNetworkTimeClock().millis()
            }
        } catch (ignored: Throwable) {
        }
        return TrueTimeClock.now()
    }

    suspend fun loadMotivation(presenter: GFMotivationPresenter, force: Boolean) {
        presenter.viewState.showMotivationMessageBox()
        var motivKey: DetailingData? = null
        var settings: RecalcSchedule? = null
        // Stays true when force is set or no cached record exists, and turns false only for a
        // stale cached record. Both the request and the branch after it depend on this value.
        var loadFromCache = true
        var resp: MotivationSettingsResponse? = null
        if (!force) {
            val res = withContext(
                presenter.workRepository.dispatchers.io,
                { OrderActionTask(presenter.workRepository).getGfMotivation() }
            )
            if (res != null) {
                val currentTime = now()
                motivKey = res.motivation
                settings = res.settings
                // Math.abs also treats a timestamp in the future as fresh: a record stamped 30
                // minutes ahead or behind ends the load here.
                if (Math.abs(currentTime - res.timestamp) < TimeUnit.HOURS.toMillis(1)) {
                    presenter.viewState.showMotivation(motivKey, settings)
                    return
                } else {
                    loadFromCache = false
                }
            }
        }
        presenter.viewState.hideMotivationProgress()
        resp = (withContext(
            presenter.workRepository.dispatchers.io,
            { MotivationRequestLambda(0, presenter.workRepository, loadFromCache)(this) }
        ) as? MotivationSettingsResponse)
        presenter.viewState.showMotivationProgress()
        if (resp != null) {
            if (loadFromCache) {
                presenter.viewState.showMotivation(resp.motivation, resp.settings)
                // Only this path stamps the full-update time, which the stale-cache branch later
                // compares against.
                AppSettings.gfMotivationLastFullUpdateTime.setLong(now())

            } else {
                val newMotiv = resp.settings
                var lastUpd:Long = AppSettings.gfMotivationLastFullUpdateTime.getLong()
                var gCurrentTime = now()

                var defCl = Calendar.getInstance()
                defCl.setTimeInMillis(gCurrentTime)
                var l0 = DateFormats.getDateTimeFullFormat().formatCalendar(defCl, null)

                var defCl1 = Calendar.getInstance()
                defCl1.setTimeInMillis(lastUpd)
                var l1 = DateFormats.getDateTimeFullFormat().formatCalendar(defCl1, null)

                val nextCalculation = newMotiv.nextRecalc
                val prevCalculation = newMotiv.prevRecalc
                AppUtils.log("motAsd2",
                    "cur: ${l0} lastUpdate: ${l1} " +
                            "nextCalc: ${DateFormats.getDateTimeFullFormat().formatCalendar(nextCalculation, null)} " +
                            "prevCalc: ${DateFormats.getDateTimeFullFormat().formatCalendar(prevCalculation, null)}")
                // Reloads only when all three hold: more than 12 hours have passed since the last
                // full update, that update predates prevRecalc, and now is past prevRecalc. For
                // example, a last update at 08:00, prevRecalc at 10:00 and now at 21:00 give 13
                // hours, so the result is true.
                val timeIsReady = (gCurrentTime - lastUpd) > TimeUnit.HOURS.toMillis(12)
                                    && lastUpd < prevCalculation.timeInMillis
                                    && gCurrentTime > prevCalculation.timeInMillis
                if (timeIsReady) { AppUtils.log("motAsd2", "reload") }

                // motivKey is the stale cached motivation, and it is paired with the freshly
                // fetched settings. Otherwise a forced load starts as a new coroutine in
                // presenterScope, skipping the cache.
                if(motivKey != null && !timeIsReady) {
                    presenter.viewState.showMotivation(motivKey, newMotiv)
                } else {
                    presenter.presenterScope.launch { loadMotivation(presenter, true) }
                }
            }
        } else {
            // A null result, or one that is not a MotivationSettingsResponse, just closes the
            // message box shown at the start.
            presenter.viewState.hideMotivationMessageBox()
        }
    }
    /**
     * ap_en is always sent. The other options are added only when set: opt_auto when the string is
     * non-empty, radius_search when radius is positive, and open_shift as 1 when openShift is
     * true.
     */
    suspend fun requestShift(repository: ShiftRepository, selection: AppEntry, radius: Int, openShift: Boolean): Any? {
        val reqCode = RequestType.SET_SELECTION_SETTINGS
        val hexSetting = selection.autoOptions
        var requestBuilder = ApiResult.toRequest(repository, reqCode)
        requestBuilder.putString("ap_en", selection.apEnabled)
        if (hexSetting.isNotEmpty())
            requestBuilder.putString("opt_auto", hexSetting)
        if (radius > 0)
            requestBuilder.putInt("radius_search", radius)
        if (openShift)
            requestBuilder.putInt("open_shift", 1)
        return TcpRequestHandler.requestWithDefaults(repository, reqCode, requestBuilder)
    }
}
