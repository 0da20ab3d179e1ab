/*
 * Runs one of many suspend blocks chosen by an integer kind, where each block calls a presenter,
 * repository, flow or tracker helper. DispatchingSuspendLambda is a suspend function of one
 * receiver value. Its invoke casts the stored target and argument, and for some kinds the receiver
 * passed at call time, to the types that kind expects, then calls a private extension below. Most
 * kinds return Unit, while kinds 19 and 26 to 28 return their request's result. Most presenter
 * helpers show progress, do the work (often on an IO dispatcher taken from a DispatcherHolder),
 * hide progress, then show success or a resolved error message; three helpers loop on a fixed
 * delay while their scope is active.
 */
@file:Suppress("UNCHECKED_CAST")

package app.coroutines3

import app.key.ApiResult
import app.dispatch.DispatcherHolder
import android.app.Activity
import android.content.Context
import android.util.Log
import app.cache.CacheKeys
import app.cities.City
import app.common2.MessageResources
import app.scope.AppDispatchers
import app.data.result.StatusResult
import app.chat2.uploadOrderData
import app.driver.registration.RegistrationDriverAction
import app.error.ErrorCode
import app.error.TypedException
import app.events.ServiceEvent as AppEvent
import app.events.EventDispatcher
import app.geo2.LatLngPoint
import app.geo.DistanceCalculator
import app.interview.model.Answer
import app.query.QueryBuilder
import app.lifecycle.AppLifecycleObserver
import app.location4.LocationTracker
import app.location4.ProviderState
import app.logcache.LogWriter
import app.logcache.LogWriterLambda
import app.balance.ValueMapper as MappingLambda
import app.message.CategoryType
import app.message.ItemDialogData
import app.message.ItemModel
import app.model.GeozoneItem
import app.network.NetworkStateManager
import app.order2.ResponseMappingReference
import app.network2.SslConfig
import app.order3.Order
import app.parking.response.CitiesResponse
import app.orders4.ChangePartnerRepository
import app.orders4.RateFranchRepository
import app.orders4.SendCommandLambda
import app.orders4.TcpRequestHandler
import app.order2.BookingActionLambda
import app.payment.PaymentRepository
import app.maps.util.Country
import app.maps.util.Country as RegistrationQuery
import app.picker.ItemComparator
import app.mainprofile.MessageEvent as ErrorMessageEvent
import app.mainprofile.MainProfilePresenter
import app.presenter.EventViewModel
import app.registration.ErrorType
import app.remote.ApiRepository
import app.servers.RequestType
import api.response.ResponseWrapper
import app.shift.OpenShiftFailure
import app.lorrabex.coroutines.OrderFlowContinuation as CitiesLambda
import app.state2.ApiResponse
import helpers.AppHelper
import C6.l_2 as InterviewAnswerLambda
import encoding.CountryProvider
import app.util2.PeriodicLaunchers
import app.util4.Toaster
import app.build.BuildVariantConfig
import kotlin.coroutines.Continuation
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter
import ru.seltetia.android.pult.mvp.presenter.ILSOrdersPresenter
import ru.seltetia.android.pult.mvp.presenter.MainPresenter
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter
import ru.seltetia.android.pult.mvp.presenter.SupportDialogPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.screens.polls.PassInterviewPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersPresenter
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter
import tgf.core.common.lifecycle.AppLifecycleState

/**
 * Default for a missing document label, interview answer or SIM country code.
 */
private const val EMPTY = ""

/**
 * Runs one of several suspend blocks, selected by [kind], on [target] and [argument].
 * The continuation parameters keep the callers' constructor signatures; the continuation
 * is supplied when the block is invoked.
 */
class DispatchingSuspendLambda(
    private val target: Any?,
    private val argument: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves target null, so it suits only the kinds that read just the argument and receiver: 6,
     * 9, 13 to 15, 17, 19, 21, 22 and 26.
     */
    constructor(argument: Any?, continuation: Continuation<*>?, kind: Int) : this(null, argument, continuation, kind)

    /**
     * The receiver is the value given when the block is called, and only kinds 13, 14, 15, 17, 21
     * and 22 use it. For example, kind 13 with a Flow argument and a ProducerScope receiver
     * forwards every flow value into that scope's channel.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        // Every cast is unchecked against the kind, so a kind paired with the wrong target or
        // argument type throws ClassCastException; any kind outside 0 to 28, negative ones
        // included, takes the else branch and emits an event.
        when (kind) {
            0 -> (target as CreateOrderPresenter).recalculateOnAction(argument as String)
            1 -> (target as CreateOrderPresenter).reloadOrder(argument as Order)
            2 -> (target as GeozonePresenter).loadZones(argument as GeozoneItem)
            3 -> (target as ILSOrdersPresenter).loadIlsOrders(argument as Order)
            4 -> (target as ILSOrdersPresenter).checkShift(argument as Context)
            5 -> (target as MainPresenter).checkUpdate(argument as Activity)
            6 -> (argument as OrderDocumentsPresenter).collectDocumentErrors()
            7 -> (target as PoolOrderViewerPresenter).checkPoolShift(argument as Context)
            8 -> (target as SupportDialogPresenter).sendSupportMessage(argument as ItemDialogData)
            9 -> (argument as MainProfilePresenter).refreshUpdateAvailability()
            10 -> (target as MainProfilePresenter).applyTariffChange(argument as Pair<*, *>)
            11 -> (target as LayerPoolILSOrdersPresenter).layerShiftCheck(argument as Context)
            12 -> (target as AppLifecycleState).publishLifecycle(argument as AppLifecycleObserver)
            13 -> (argument as Flow<Any?>).subscribeChannel(receiver as ProducerScope<Any?>)
            14 -> (argument as Flow<Any?>).collectFlow(receiver as FlowCollector<Any?>)
            15 -> (argument as FlowCollector<Any?>).emitValue(receiver)
            16 -> (target as PassInterviewPresenter).loadInterview(argument as String)
            17 -> (argument as NetworkStateManager).pollNetwork(receiver as CoroutineScope)
            18 -> (target as PoolILSOrdersPresenter).loadPool(argument as Context)
            // Returning kinds give the caller the request result instead of Unit.
            19 -> return (argument as PaymentRepository).loadPayload()
            20 -> (target as LocationTracker).publishState(argument as ProviderState)
            21 -> (argument as LocationTracker).trackNetwork(receiver as CoroutineScope)
            22 -> (argument as LogWriter).writeLogs(receiver as CoroutineScope)
            23 -> (target as RegistrationDriverPresenter).loadCities(argument as RegistrationQuery)
            24 -> (target as RegistrationDriverActivity).loadCountryCode(argument as RegistrationDriverPresenter)
            25 -> (target as RegistrationDriverPresenter).sendRegistrationCode(argument as String)
            26 -> return (argument as TcpRequestHandler).requestBookApplication()
            27 -> return (target as ChangePartnerRepository).changeSearch(argument as String)
            28 -> return (target as RateFranchRepository).rateFranch(argument as String)
            else -> (target as EventDispatcher).emitEvent(argument as AppEvent)
        }
        // Reached by every branch without its own return.
        return Unit
    }
}

private suspend fun CreateOrderPresenter.recalculateOnAction(action: String) {
    recalculatePrice(action, false)
}

private suspend fun CreateOrderPresenter.reloadOrder(order: Order) {
    viewState.showFullscreenProgress()
    val fullOrder = executingOrdersHelper.loadOrderById(order.orderId)
    viewState.showFullscreenLoading()
    // A null load means the order could not be fetched. A loaded order still needs a live activity
    // for initOrder, otherwise a generic error status is shown and the deferred check is skipped.
    if (fullOrder != null) {
        val activity = activity
        if (activity != null) {
            initOrder(activity, fullOrder)
            runDeferredCheck("reload_order")
        } else {
            viewState.showOrderStatus(MessageResources.genericError)
        }
    } else {
        viewState.showLoadOrderFailure()
    }
}

private suspend fun GeozonePresenter.loadZones(item: GeozoneItem) {
    viewState.setButtonsEnabled(true)
    val can = geozoneHelper.fetchZones(item.code)
    viewState.setButtonsEnabled(false)
    // On failure the selection mode rolls back to previousMode, the view gets that mode's ordinal,
    // and the message comes from the error or the default text.
    if (!can.isOk) {
        selectionMode = previousMode
        viewState.showStatus(selectionMode.ordinal)
        viewState.showMessage(
            can.error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage()
        )
    }
}

private suspend fun ILSOrdersPresenter.loadIlsOrders(item: Order) {
    viewState.showConfirmProgress()
    val repository = workRepository
    // The booking call runs on the repository's IO dispatcher, and its result is cast to
    // StatusResult.
    val coord = withContext((repository.dispatchers as DispatcherHolder).io) {
        BookingActionLambda(repository, item.orderId, item.priority, item.level, null, 0, 1)() as StatusResult
    }
    viewState.hideConfirmProgress()
    if (coord.isOk) {
        viewState.close()
    } else {
        val err = coord.error
        // This error keeps the screen open and offers to open the shift. Every other failure shows
        // a message and closes.
        if ((err as? TypedException)?.errorType == ErrorCode.RATE_AP_ILS_SHIFT_AND_LOW_RATE) {
            viewState.showOpenShiftDialog()
        } else {
            viewState.showOrdersMessage(err?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage())
            viewState.close()
        }
    }
}

/**
 * Both the open-shift and confirm progress indicators are hidden once openShift returns, whatever
 * the outcome; only an OpenShiftFailure is reported, as an error toast.
 */
private suspend fun ILSOrdersPresenter.checkShift(context: Context) {
    viewState.showOpenShowProgress()
    val result = shiftHelper.openShift(context)
    viewState.hideOpenShowProgress()
    viewState.hideConfirmProgress()
    if (result is OpenShiftFailure) {
        Toaster.showError(context, result.error)
    }
}

private suspend fun MainPresenter.checkUpdate(activity: Activity) {
    // A null result means no update is offered; otherwise the update flow starts against the given
    // activity.
    val updateInfo = inAppUpdateManager.appUpdateDelegate.checkUpdateAvailability()
    if (updateInfo != null) {
        inAppUpdateManager.startUpdateFlow(updateInfo, activity)
    }
}

/**
 * Uploads the photo file of every document that has one, keyed by its slot. A later document with
 * the same slot overwrites an earlier one in the map. With no photos nothing is uploaded and no
 * loading is shown.
 */
private suspend fun OrderDocumentsPresenter.collectDocumentErrors() {
    val errors = hashMapOf<Int, String>()
    // Each document's kind is the key and its label the value; a null label becomes EMPTY and is
    // skipped by the isNotEmpty check.
    documents.forEach { d ->
        val err = d.label ?: EMPTY
        if (err.isNotEmpty()) {
            errors.put(d.kind, err)
        }
    }
    if (errors.isNotEmpty()) {
        viewState.showSendingProgress()
        val repository = documentRepository
        // The map and the presenter's timestamp are sent on the repository's IO dispatcher; isOk
        // picks between the sent dialog and the sending error.
        val coe = withContext(
            (repository.extra as DispatcherHolder).io,
        ) { uploadOrderData(errors, repository, timestamp) }
        viewState.hideSendingProgress()
        if (coe.isOk) {
            viewState.showDocsSentDialog()
        } else {
            viewState.showSendingError()
        }
    }
}

private suspend fun PoolOrderViewerPresenter.checkPoolShift(context: Context) {
    // Unlike checkShift, no progress is shown here; only an OpenShiftFailure produces a toast.
    val result = shiftHelper.openShift(context)
    if (result is OpenShiftFailure) {
        Toaster.showError(context, result.error)
    }
}

private suspend fun SupportDialogPresenter.sendSupportMessage(item: ItemDialogData) {
    val text = item.text
    // Money requests are sent with category 3, everything else with category 1.
    val can = if (category != CategoryType.REQUEST_MONEY) {
        callRepository.sendStatus(text, 1)
    } else {
        callRepository.sendStatus(text, 3)
    }
    // Only a result whose getOrNull is exactly true marks the item SENT; a null result or a
    // failure marks it NOT_SENT. The status is stored through AppHelper before the view shows it.
    item.status = if (can?.getOrNull() == true) ItemModel.SENT else ItemModel.NOT_SENT
    AppHelper.updateMessageStatus(item.id, item.status)
    viewState.setItemDetails(item.id, item.status)
}

private suspend fun MainProfilePresenter.refreshUpdateAvailability() {
    // Badge visibility follows whether a flexible in-app update is available at the moment of the
    // call.
    badgesVisible = inAppUpdateManager.isFlexibleUpdateAvailable()
}

/**
 * The confirmed home address becomes the driver's zone: the circle of the home radius setting
 * around it, with orders that end inside it, sent with up to 5 tries.
 */
private suspend fun MainProfilePresenter.applyTariffChange(item: Pair<*, *>) {
    val mapper = apiErrorUtils
    // Only the pair's second element is read, and it must be a LatLngPoint.
    val address = item.second as LatLngPoint
    // The radius setting is in meters and is divided by 1000.0 before circleAround, so 1500 m
    // becomes 1.5.
    val distance = DistanceCalculator.circleAround(address, geozoneHelper.pultSettings.currentSettings().gfHomeGeoRadiusMeters / 1000.0)
    val can = geozoneHelper.sendZone(5, distance, GeozoneItem.FINISH_INSIDE.code)
    if (!can.isOk) {
        // A failed send posts an error event with the resolved message or the default one.
        postEvent(ErrorMessageEvent(can.error?.let { mapper.resolveErrorMessage(it) } ?: mapper.getDefaultErrorMessage()))
    }
}

private suspend fun LayerPoolILSOrdersPresenter.layerShiftCheck(context: Context) {
    val result = shiftHelper.openShift(context)
    if (result is OpenShiftFailure) {
        Toaster.showError(context, result.error)
    }
}

private suspend fun AppLifecycleState.publishLifecycle(receiver: AppLifecycleObserver) {
    // Logs the state name under the observable's tag, then emits this state into the observer's
    // state flow.
    Log.d("AppLifecycleObservable", this.name)
    receiver.state.emit(this)
}

/** Sends every value of this flow into the producer scope's channel. */
private suspend fun Flow<Any?>.subscribeChannel(scope: ProducerScope<Any?>) {
    collect { scope.send(it) }
}

/**
 * Backs kind 14 and collects the whole flow into the given collector.
 */
private suspend fun Flow<Any?>.collectFlow(collector: FlowCollector<Any?>) {
    collect(collector)
}

private suspend fun FlowCollector<Any?>.emitValue(value: Any?) {
    // Backs kind 15, where the receiver passed to invoke is the value emitted.
    emit(value)
}

private suspend fun PassInterviewPresenter.loadInterview(receiver: String) {
    viewState.showSendingProgress()
    val repo = repository
    val text = question!!.id
    var answer = EMPTY
    val q = question
    // The question at index 0 sends the free text passed in. Any other question sends its selected
    // answers, each mapped through MappingLambda(23) and joined with ';', so two selected answers
    // mapped to x and y give "x;y". With no answer list the answer stays EMPTY.
    if (q != null && q.index == 0) {
        answer = receiver
    } else if (q != null) {
        val list = q.answers
        if (list != null) {
            answer = list.filter { it.selected }
                .joinToString(separator = ";", transform = MappingLambda(23) as (Answer) -> CharSequence)
        }
    }
    // The answer goes out on the repository's IO dispatcher; progress is hidden before the result
    // decides between the sent view and the error message.
    val coe = withContext(
        (repo.dispatchers as DispatcherHolder).io,
        InterviewAnswerLambda(repo, text, answer, null, 28) as suspend CoroutineScope.() -> StatusResult
    )
    viewState.hideSendingProgress()
    if (coe.isOk) {
        viewState.showAnswersSent()
    } else {
        viewState.showError(coe.error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage())
    }
}

private suspend fun NetworkStateManager.pollNetwork(scope: CoroutineScope) {
    // Reachable: check again in 5 s; unreachable: retry after 2 s.
    while (scope.isActive && checking) {
        if (checkHost(0)) {
            connected = true
            delay(5000)
        } else {
            connected = false
            delay(2000)
        }
    }
    // After the loop the state job is cancelled and dropped and checking is reset, so the manager
    // reads as stopped.
    stateJob?.cancel(null)
    stateJob = null
    checking = false
}

/**
 * The request time is kept so that a selection status arriving within 10 s of it closes the
 * screen; a failed request stops the wait.
 */
private suspend fun PoolILSOrdersPresenter.loadPool(context: Context) {
    waitingForSelection = true
    lastRequestTime = System.currentTimeMillis()
    // Failure clears waitingForSelection before the toast, so a later selection status is not
    // treated as the answer to this request.
    val result = shiftHelper.openShift(context)
    if (result is OpenShiftFailure) {
        waitingForSelection = false
        Toaster.showError(context, result.error)
    }
}

private suspend fun PaymentRepository.loadPayload(): Any? {
    val id = RequestType.GET_PULT_PAY_WAITING_TARIFFS
    // Builds the waiting-tariffs request with cross_city set to 1, attaches cache details for that
    // request type and enables the call. The loaded data is then mapped through the response
    // parser.
    val bundle = ApiResult.toRequest(this, id)
    QueryBuilder.putInt(bundle, "cross_city", 1)
    val call = httpClient.newUpload(ApiResult.toRequestMeta(id), bundle)
    call.callback = CacheKeys.createDetails(id)
    call.enabled = true
    return SslConfig.applyTo(call.loadData(), ResponseMappingReference(responseParser, 4))
}

private suspend fun LocationTracker.publishState(state: ProviderState) {
    // Pushes the provider state into the tracker's shared state flow.
    stateFlow.emit(state)
}

private suspend fun LocationTracker.trackNetwork(scope: CoroutineScope) {
    // The delay comes before each read, so the first location is stored 3 s after start and then
    // every 3 s into the static lastLocation.
    while (scope.isActive) {
        delay(3000)
        LocationTracker.lastLocation = networkSource.getLocation()
    }
}

private suspend fun LogWriter.writeLogs(scope: CoroutineScope) {
    while (scope.isActive) {
        // Every 10 s a write job is launched on ioScope without waiting for it, so a slow write
        // does not hold back the next tick.
        delay(10000)
        ioScope.launch(block = LogWriterLambda(this, null, 1) as suspend CoroutineScope.() -> Unit)
    }
}

private suspend fun RegistrationDriverPresenter.loadCities(request: RegistrationQuery) {
    viewState.showFullscreenProgress()
    val repo = remoteEmploymentRepository
    val cep = withContext(Dispatchers.IO) {
        // The cities request runs on Dispatchers.IO, and its result is cast to CitiesResponse.
        CitiesLambda(repo, request, 7)(this) as CitiesResponse
    }
    viewState.hideFullscreenProgress()
    if (cep.isOk) {
        // The list is replaced, not merged, and sorted only when it has more than one entry.
        cities.clear()
        cities += cep.cities
        if (cities.size > 1) cities.sortWith(ItemComparator(29))
        // With no cities a failure is shown. One city is chosen automatically: its index is saved
        // to dataHolder and its preferences, and the flow moves to the next step. Two or more are
        // shown for picking.
        when (cities.size) {
            0 -> viewState.showFailure(ErrorType.UT_THROUGH_OPERATOR)
            1 -> {
                val settings = dataHolder
                settings.cityId = cities[0].index
                settings.preferences.cityId = settings.cityId
                showNextStep()
            }
            else -> viewState.showCountries(cities)
        }
    } else {
        // A message is shown only when the error resolves to one; loadCitiesError is called for
        // every failure.
        cep.error?.let { apiErrorUtils.resolveErrorMessage(it) }
            ?.let { viewState.showErrorMessage(it) }
        viewState.loadCitiesError()
    }
}

private suspend fun RegistrationDriverActivity.loadCountryCode(presenter: RegistrationDriverPresenter) {
    // A null SIM country becomes EMPTY before the lookup.
    val code = CountryProvider.detectSimCountry(this)
    presenter.suggestedCountry = Country.fromIsoCode(code ?: EMPTY)
}

private suspend fun RegistrationDriverPresenter.sendRegistrationCode(request: String) {
    viewState.blockPhoneEditing()
    viewState.showRequestingProgress()
    val repo = remoteEmploymentRepository
    val cep = withContext(Dispatchers.IO) {
        SendCommandLambda(1, repo, dataHolder.cityId, BuildVariantConfig.getGcmType(), null, request).run() as StatusResult
    }
    // The requested flag is cleared whatever the outcome.
    isCodeRequested = false
    viewState.hideRequestingProgress()
    // The code-already-sent error takes the success path. It shows its own notice but still
    // records the time, starts the timer and moves focus to the code field.
    val codeAlreadySent = (cep.error as? TypedException)?.errorType == ErrorCode.REGISTRATION_SMS_CODE_ALREADY_SENT
    // Any other failure locks phone editing and shows the resolved message, or the generic toast
    // when there is none or it is empty, then stops.
    if (!cep.isOk && !codeAlreadySent) {
        viewState.lockPhoneEditing()
        val string = cep.error?.let { apiErrorUtils.resolveErrorMessage(it) }
        if (string?.isNotEmpty() == true) viewState.showErrorMessage(string)
        else Toaster.show(MessageResources.genericError)
        return
    }
    if (codeAlreadySent) {
        viewState.showSmsCodeAlreadySentError()
    }
    // The request time is recorded before the timer. A timer starts only when no earlier one is
    // active, and it runs action 5 on this presenter with both durations set to 250 ms.
    lastCodeRequestTime = System.currentTimeMillis()
    if (PeriodicLaunchers.isInactive(timerJob)) {
        timerJob = PeriodicLaunchers.launchPeriodic(
            presenterScope,
            { RegistrationDriverAction(this@sendRegistrationCode, 5)(null) },
            250.toDuration(DurationUnit.MILLISECONDS),
            250.toDuration(DurationUnit.MILLISECONDS),
        )
    }
    viewState.disableRequestCodeButton()
    viewState.unblockConfirmButton()
    viewState.focusOnSmsCode()
}

private suspend fun TcpRequestHandler.requestBookApplication(): Any? {
    // Sends the book-application request with fixed values: -1 for the date, time and db range
    // fields, 0 for acc and rad, and "0.0" for both coordinates.
    val type = RequestType.SET_BOOK_APPLICATION
    val bundle = ApiResult.toRequest(this, type)
    QueryBuilder.putInt(bundle, "b_date", -1)
    QueryBuilder.putInt(bundle, "b_time", -1)
    QueryBuilder.putInt(bundle, "b_acc", 0)
    QueryBuilder.putInt(bundle, "b_rad", 0)
    QueryBuilder.putInt(bundle, "db_from", -1)
    QueryBuilder.putInt(bundle, "db_to", -1)
    QueryBuilder.putString(bundle, "b_x", "0.0")
    QueryBuilder.putString(bundle, "b_y", "0.0")
    return request(type, bundle)
}

private suspend fun ChangePartnerRepository.changeSearch(request: String): Any? {
    // The search text goes in srch unchanged, and the raw response is parsed into partners before
    // being returned.
    val type = RequestType.CHANGE_FRANCH_SEARCH
    val bundle = ApiResult.toRequest(this, type)
    QueryBuilder.putString(bundle, "srch", request)
    return parsePartners(request(type, bundle))
}

private suspend fun RateFranchRepository.rateFranch(request: String): Any? {
    // The rates string is sent unchanged under rates, and the raw request result is returned.
    val type = RequestType.RATE_FRANCH_SEND
    val bundle = ApiResult.toRequest(this, type)
    QueryBuilder.putString(bundle, "rates", request)
    return request(type, bundle)
}

private suspend fun EventDispatcher.emitEvent(event: AppEvent) {
    // Emits into the dispatcher's events flow; every kind outside 0 to 28 reaches this.
    events.emit(event)
}
