/*
 * Bundles many suspending actions into one function object, and kind picks the action. Each branch
 * casts target to the type it needs, so a mismatched target throws ClassCastException. Kinds 2
 * through 5 follow one pattern: show progress, run a request on the repository's coroutine
 * context, hide progress, then show either success or an error message. That message is resolved
 * from the result's error, or falls back to the default. Kinds 1 and 4 nest a second
 * PresenterCoroutine (kinds 8 and 7) as the withContext block, which receives the CoroutineScope
 * as its unused param.
 */
package app.driver

import androidx.recyclerview.widget.RepositoryWrapper
import paymentsresponse.RefillByLinkResponse as PaymentResult
import app.cache2.ApiResult
import app.cache2.CacheReadLambda
import app.cache2.DetailsCache
import app.cache.CacheKeys
import app.common.EmptyPhoneNumbers
import app.util4.FormatUtils
import app.util4.PhoneNumbers
import heatmap.HeatMapLink
import heatmap.HeatMapsViewModel
import app.location4.LocationTracker
import app.mainprofile.MessageEvent
import app.payment.WithdrawRequestLambda
import app.driver.track.ActionLambda as PhonesRequestLambda
import app.query.QueryBuilder
import app.orders4.BookConfirmChangesTask
import app.orders4.ChangePartnerRepository
import app.orders4.FuelCardsRepository
import app.orders4.QuanetroRepository
import app.orders4.WorkRepository
import app.api.response.PhonesResponse
import app.api.response.UrlResponse
import app.data.result.StatusResult
import server.ServerManager
import app.servers.ServerEndpoints
import app.servers.RequestType
import app.settings.AppSettings
import app.settings2.DriverState
import app.state2.ResponseStatus
import app.utils.AppUtils
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter
import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter
import ru.seltetia.android.pult.mvp.presenter.RefillBalancePresenter

/**
 * Suspending action selected by [kind] and run against [target] with [argument].
 */
class PresenterCoroutine(private val target: Any?, private val argument: Int, private val kind: Int) : suspend (Any?) -> Any? {

    /**
     * Kind 6 reads its on/off value from the invoke param rather than argument, so argument is
     * fixed at 0 here.
     */
    constructor(tracker: LocationTracker) : this(tracker, 0, 6)

    override suspend fun invoke(param: Any?): Any? = when (kind) {
        0 -> {
            val holder = target as DriverBalanceHolder
            // A StateFlow does not re-deliver a value equal to its current one, so saving an
            // unchanged balance wakes no collectors.
            holder.balanceFlow.emit(argument)
        }
        1 -> {
            val viewModel = target as HeatMapsViewModel
            val repository = viewModel.heatMapsRepository
            // Runs kind 8 on the repository's dispatcher, with argument sent as the "status"
            // field.
            val result = withContext(repository.dispatchers.coroutineContext, PresenterCoroutine(repository, argument, 8)) as StatusResult
            // An OK result that is not a UrlResponse, or a UrlResponse with an empty url, posts no
            // event at all.
            if (result.isOk && result is UrlResponse) {
                if (result.url.length > 0) {
                    val path = result.url
                    val query = StringBuilder()
                    query.append("?phone=" + DriverState.getPasswordEncoded(true))
                    val city = AppSettings.getString("DRIVER_CITY", "0")
                    query.append("&city=" + city!!)
                    query.append("&type=" + DriverState.appType.name)
                    val location = viewModel.gpsLocationProvider.lastLocation()
                    // Prefers the last GPS fix and falls back to the city center. If both are
                    // null, the X and Y parameters are left out.
                    val point = if (location != null) {
                        AppUtils.toPoint(location, -1)
                    } else {
                        DriverState.cityCenter
                    }
                    if (point != null) {
                        query.append("&X=" + FormatUtils.formatCoordinate(point.xCoord))
                        query.append("&Y=" + FormatUtils.formatCoordinate(point.yCoord))
                    }
                    // Prefers the active server, then the saved one, then the first configured
                    // endpoint. Each goes through withPriorityOffset, and first() throws if the
                    // endpoint list is empty.
                    val current = ServerManager.activeAddress
                    val address = if (current != null) {
                        ServerManager.withPriorityOffset(current)
                    } else {
                        val saved = ServerManager.loadSavedAddress()
                        if (saved != null) {
                            ServerManager.withPriorityOffset(saved)
                        } else {
                            ServerManager.withPriorityOffset(ServerEndpoints.servers.first())
                        }
                    }
                    val base = "http://" + address.host + ":" + address.port
                    val url = base + path + query
                    // The second flag is true only when the view model holds exactly one item.
                    viewModel.postEvent(HeatMapLink(url, viewModel.items.size == 1))
                }
            } else if (!result.isOk) {
                val error = result.error
                viewModel.postEvent(MessageEvent((if (error != null) viewModel.apiErrorUtils.resolveErrorMessage(error) else null)
                    ?: viewModel.apiErrorUtils.getDefaultErrorMessage()))
            }
            Unit
        }
        2 -> {
            val presenter = target as BalancePresenter
            presenter.viewState.showWithdrawProgress()
            val repository = presenter.settings
            // Withdraw mode 0 is tagged with requestId, and a null id is sent as an empty string.
            val result = withContext((repository.extra as DispatcherHolder).coroutineContext) { WithdrawRequestLambda(0, repository, argument, presenter.requestId.orEmpty()).invoke(this) as StatusResult }
            presenter.viewState.hideWithdrawProgress()
            // A fresh id in the range 1..999999 is drawn after every attempt, success or failure,
            // so the next attempt never reuses the previous id.
            presenter.requestId = (presenter.random.nextInt(999999) + 1).toString()
            if (result.isOk) {
                presenter.viewState.showWithdrawOk()
                presenter.viewState.hideWithdrawExpayDialog()
            } else {
                val error = result.error
                val message = (if (error != null) presenter.apiErrorUtils.resolveErrorMessage(error) else null)
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                presenter.viewState.showError(message)
            }
            Unit
        }
        3 -> {
            val presenter = target as BookOrderPresenter
            presenter.viewState.showRetry()
            val repository = presenter.sessionRepository
            // Progress is shown through showRetry, and showDefaultState restores the view
            // whichever way the confirmation ends.
            val result = withContext(repository.scope.coroutineContext) { BookConfirmChangesTask(repository, argument, false).confirmChanges() as StatusResult }
            presenter.viewState.showDefaultState()
            if (result.isOk) {
                presenter.viewState.close()
            } else {
                val error = result.error
                val message = (if (error != null) presenter.apiErrorUtils.resolveErrorMessage(error) else null)
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                presenter.viewState.showSearchTitle(message)
            }
            Unit
        }
        4 -> {
            val presenter = target as ChangePartnerPresenter
            val repository = presenter.partnerRepository
            // Kind 7 sends argument as "idf" with the CHANGE_FRANCH_SET request.
            val result = withContext(repository.dispatchers.coroutineContext, PresenterCoroutine(repository, argument, 7)) as StatusResult
            if (result.isOk) {
                presenter.viewState.showActiveRequest()
            } else {
                val error = result.error
                val message = (if (error != null) presenter.apiErrorUtils.resolveErrorMessage(error) else null)
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                presenter.viewState.showMessage(message)
            }
            Unit
        }
        5 -> {
            val presenter = target as RefillBalancePresenter
            presenter.viewState.showRefillProgress()
            val repository = presenter.paymentsRepository
            // Refill uses mode 1 of the same request lambda with transactionId and yields a
            // payment result that carries a url.
            val result = withContext((repository.extra as DispatcherHolder).coroutineContext) { WithdrawRequestLambda(1, repository, argument, presenter.transactionId.orEmpty()).invoke(this) as PaymentResult }
            presenter.viewState.hideRefillProgress()
            val message = result.url
            if (result.status == ResponseStatus.OK) {
                // An OK status with an empty url is still shown as the default error.
                if (message.length > 0) {
                    presenter.viewState.openPaymentLink(message)
                } else {
                    presenter.viewState.showErrorMessage(presenter.apiErrorUtils.getDefaultErrorMessage())
                }
            } else {
                val error = result.error
                // On failure, nothing is shown when the error is null or resolves to no text.
                if (error != null) {
                    val text = presenter.apiErrorUtils.resolveErrorMessage(error)
                    if (text != null) {
                        presenter.viewState.showErrorMessage(text)
                    }
                }
            }
            Unit
        }
        6 -> {
            val tracker = target as LocationTracker
            // The param must be a Number. Zero or a negative value cancels both tracking jobs, and
            // a positive value starts updates.
            val value = (param as Number).toInt()
            if (value <= 0) {
                tracker.collectJob?.cancel(null)
                tracker.fallbackJob?.cancel(null)
            } else {
                tracker.startLocationUpdates()
            }
            Unit
        }
        7 -> {
            val repository = target as ChangePartnerRepository
            val type = RequestType.CHANGE_FRANCH_SET
            val request = app.key.ApiResult.toRequest(repository, type)
            QueryBuilder.putInt(request, "idf", argument)
            // The repository's result is returned unchanged to the caller, kind 4.
            repository.requestWithDefaults(type, request)
        }
        8 -> {
            val repository = target as FuelCardsRepository
            val type = RequestType.GET_HEAT_MAPS
            val request = app.key.ApiResult.toRequest(repository, type)
            QueryBuilder.putInt(request, "status", argument)
            // An OK answer carries the chosen map's page ("url"), the path kind 1 opens.
            val result = repository.requestWithDefaults(type, request)
            // The JSON body exists only when the result is a PultApiResponse.
            val json = (result as Any as? base.PultApiResponse)?.json
            // Rewraps as UrlResponse, keeping errorCode and fromCache. optString yields an empty
            // string when "url" is absent, which kind 1 then ignores.
            if (result.isOk && json != null) UrlResponse(result.errorCode, result.fromCache, json.optString("url")) else result
        }
        9 -> {
            val repository = target as QuanetroRepository
            // The cache key combines the request type with argument. The read runs on the IO
            // dispatcher, and a miss returns null without parsing.
            val key = CacheKeys.createDetails(RequestType.QUANETRO_GET_B2_TARIFFS, argument)
            val entry = withContext(Dispatchers.IO) { CacheReadLambda(0, key).run() }
            if (entry != null) {
                repository.mapper.parseB2tResponse(0, entry.data as JSONObject, false)
            } else {
                null
            }
        }
        else -> {
            // Any kind other than 0–9 lands here, including negative values.
            val holder = target as RepositoryWrapper
            val repository = holder.b as WorkRepository
            val query = holder.e as String
            val result = withContext(repository.scope.coroutineContext, PhonesRequestLambda(repository, query, argument) as suspend CoroutineScope.() -> StatusResult)
            if (result is PhonesResponse) {
                val phones = result.phones
                (holder.f as HashMap<Any?, Any?>).put(argument, phones)
                PhoneNumbers(phones)
            } else {
                // Any result other than PhonesResponse, such as a failed request, yields an empty
                // set and stores nothing.
                EmptyPhoneNumbers()
            }
        }
    }
}
