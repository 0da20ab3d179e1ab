/*
 * Runs one of twelve coroutine bodies, picked by an integer kind, as a state machine built on the
 * standard library's SuspendLambda. A caller builds an instance through a constructor. invoke then
 * makes a fresh copy through create and runs invokeSuspend from label 0 with a Unit result. Most
 * bodies show progress on a presenter's view state, switch to an io dispatcher for a repository or
 * network request, and then show the outcome. Before each suspending call a body stores the next
 * label and returns COROUTINE_SUSPENDED if the call suspends. The resumed value later arrives as
 * obj and is handled in the branch for that label. receiver, flag and kind are fixed at
 * construction, and only label changes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.settings2

import app.dispatch.DispatcherHolder
import quanetro.QuanetroHelper
import quanetro.TicketResult
import quanetro.TicketResultEmpty
import quanetro.TicketResultError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.coroutines.CoroutineLauncher
import coroutines.DelayHelper

import java.util.concurrent.TimeUnit

import app.orders4.ApiClient
import app.orders4.BalanceService
import app.orders4.SetOrderLambda
import app.orders4.MotivationRequestLambda
import app.orders4.OrderActionRequest
import app.orders4.OrderActionTask
import app.orders4.TcpRequestHandler

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

import app.cache2.ApiRequest
import app.cache.CacheKeys
import app.error.ErrorCodeException as ErrorDetails
import app.data.error.DatedReminder
import app.data.error.LeagueFeature
import app.servers.RequestType
import app.api.response.ClientResponse
import app.api.response.CodeResponse
import app.api.response.MotivationResponse
import app.api.response.OrdersHashResponse as PoolOrdersResponse
import app.api.response.StatusResponse
import app.api.response.TimedResponse
import app.data.result.StatusResult
import app.coroutines3.DispatchingSuspendLambda as RepositoryTask
import app.state2.ResponseStatus as ResultStatus
import app.scope.AppDispatchers
import app.coroutines3.PriceStatus
import app.di.DriverInfo
import app.links.LinkRequestTask
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog
import app.common2.MessageResources
import app.maps.util.PaymentType
import app.order3.Order as PoolOrder
import auctions.OrdersAuctionState as ScreenMode
import app.settings.AppSettings
import app.rating.service.FetchRatingsLambda
import app.rating.service.RatingType
import app.rating.league.LeagueState
import app.key.ApiResult
import app.key.FailureCode
import app.sync.SyncManager
import app.sync.ListenerNotifier
import app.util4.ToastDuration

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter
import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowPresenter
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderPresenter
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersPresenter

import app.util4.Toaster

// SuspendLambda is internal to the standard library, hence the suppressions at the top of the file.
internal class PresenterCoroutine(
    @JvmField val receiver: Any?,
    @JvmField val flag: Boolean,
    continuation: Continuation<*>?,
    // Selects which of the coroutine bodies below runs.
    @JvmField val kind: Int
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Resume point inside the current kind's body: 0 on first entry, then the number stored just
     * before a suspending call. Any label a body does not expect throws IllegalStateException.
     */
    @JvmField
    var label: Int = 0

    /**
     * Kind 0 takes its arguments in a different order and forwards them to the primary constructor
     * as (syncWorker, flag, continuation, 0). The continuation defaults to null, so the instance
     * serves only as a template for create.
     */
    constructor(flag: Boolean, syncWorker: SyncWorker, continuation: Continuation<*>? = null) : this(syncWorker, flag, continuation, 0)

    /**
     * Kind 11: publishes whether the driver has an executing order.
     */
    constructor(state: ExecutingOrdersState, hasExecuting: Boolean) : this(state, hasExecuting, null, 11)

    /**
     * Kind 6: pays for the ticket; [sendTicket] is the ticket switch as it stood at the click.
     */
    constructor(presenter: QuanetroTicketPresenter, sendTicket: Boolean) : this(presenter, sendTicket, null, 6)

    /**
     * Builds a fresh instance with the same receiver, flag and kind, so every run starts at label
     * 0. The receiver cast must match the kind or a ClassCastException is thrown. Any kind other
     * than 0 to 9 and 11, negatives included, is treated as BalanceService.
     */
    public override fun create(obj: Any?, continuation: Continuation<*>): Continuation<Unit> {
        return when (this.kind) {
            // The continuation passed in becomes the completion of the new instance, so the body's
            // final value is delivered to it when the run finishes.
            0 -> PresenterCoroutine(this.flag, this.receiver as SyncWorker, continuation)
            1 -> PresenterCoroutine(this.receiver as CloseOrderDialog, this.flag, continuation, 1)
            2 -> PresenterCoroutine(this.receiver as APSettGruzTomorrowPresenter, this.flag, continuation, 2)
            3 -> PresenterCoroutine(this.receiver as SyncManager, this.flag, continuation, 3)
            4 -> PresenterCoroutine(this.receiver as CreateOrderPresenter, this.flag, continuation, 4)
            5 -> PresenterCoroutine(this.receiver as LeaguePresenter, this.flag, continuation, 5)
            6 -> PresenterCoroutine(this.receiver as QuanetroTicketPresenter, this.flag, continuation, 6)
            7 -> PresenterCoroutine(this.receiver as DetailsOrderPresenter, this.flag, continuation, 7)
            8 -> PresenterCoroutine(this.receiver as PoolAuctionOrdersPresenter, this.flag, continuation, 8)
            9 -> PresenterCoroutine(this.receiver as ApiClient, this.flag, continuation, 9)
            11 -> PresenterCoroutine(this.receiver as ExecutingOrdersState, this.flag, continuation, 11)
            else -> PresenterCoroutine(this.receiver as BalanceService, this.flag, continuation, 10)
        }
    }

    /**
     * create ignores the scope argument. The result is the body's return value, or
     * COROUTINE_SUSPENDED when it suspends at its first suspension point.
     */
    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(coroutineScope, continuation) as PresenterCoroutine).invokeSuspend(Result.success(Unit))
    }

    /**
     * Dispatches first on kind and then on label. On resumption obj carries the awaited call's
     * result, and getOrThrow rethrows it if it is a failure, so an exception from the request ends
     * the body at that point.
     */
    public override fun invokeSuspend(obj: Result<Any?>): Any? {
        when (this.kind) {
            // Kind 0: flag picks between two order actions run on the io dispatcher, and the
            // resulting StatusResult is turned into a toast.
            0 -> {
                val syncWorker = this.receiver as SyncWorker
                val apiErrorUtils = syncWorker.apiErrorUtils
                val workRepository = syncWorker.workRepository
                val context = syncWorker.context
                val statusResult: StatusResult
                when (this.label) {
                    0 -> {
                        // On first entry obj is the Unit passed by invoke. getOrThrow only
                        // rethrows a failure that was supplied instead.
                        obj.getOrThrow()
                        // A false flag sends unlockOrder and resumes at label 2. A true flag sends
                        // cancelBook and resumes at label 1.
                        if (!this.flag) {
                            // label is stored before the call so that, if the call suspends, the
                            // resumed invokeSuspend goes to the branch that reads obj instead of
                            // sending the request again.
                            this.label = 2
                            val request: suspend CoroutineScope.() -> Any? = { OrderActionTask(workRepository).unlockOrder() }
                            // This coroutine is passed as the continuation, so when the io work
                            // completes, its StatusResult comes back through invokeSuspend with
                            // label 2.
                            val value = CoroutineLauncher.runWithContext((workRepository.dispatchers as DispatcherHolder).io, request, this)
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            statusResult = value as StatusResult
                        } else {
                            this.label = 1
                            val request: suspend CoroutineScope.() -> Any? = { OrderActionTask(workRepository).cancelBook() }
                            val value = CoroutineLauncher.runWithContext((workRepository.dispatchers as DispatcherHolder).io, request, this)
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            statusResult = value as StatusResult
                        }
                    }
                    // Both order actions produce a StatusResult, so their resume labels share one
                    // branch.
                    1, 2 -> statusResult = obj.getOrThrow() as StatusResult
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // On success, a TimedResponse shows a short toast built from its number, a
                // StatusResponse shows nothing, and any other result shows its error. When
                // isSuccess is false, the fixed REQUEST_FAILED message is shown.
                if (statusResult.isSuccess()) {
                    if (statusResult is TimedResponse) {
                        val string = context.getString(R.string.response_bad_request,
                                android.support.v4.media.session.b_2.p(context, statusResult.number))
                        Toaster.showToast(context, string, ToastDuration.SHORT)
                    } else if (statusResult !is StatusResponse) {
                        val error = statusResult.error
                        // A null error, or one that resolveErrorMessage maps to null, falls back
                        // to the default error message.
                        val message = error?.let { apiErrorUtils.resolveErrorMessage(it) } ?: apiErrorUtils.getDefaultErrorMessage()
                        Toaster.showError(context, message)
                    }
                } else {
                    Toaster.show(context, MessageResources.REQUEST_FAILED)
                }
                return Unit
            }

            // Kind 1: passes flag to the dialog's updater and finishes with Unit.
            1 -> {
                when (this.label) {
                    0 -> {
                        obj.getOrThrow()
                        val updater = (this.receiver as CloseOrderDialog).updater
                        this.label = 1
                        // label is set to 1 first, so a resumption would go to the branch that
                        // only checks obj for failure.
                        updater.update(this.flag)
                        if (Unit === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            // Kind 2: saves the tomorrow settings with either a full request or a repository task,
            // and reports the outcome on the view.
            2 -> {
                val aPSettGruzTomorrowPresenter = this.receiver as APSettGruzTomorrowPresenter
                val statusResult: StatusResult
                when (this.label) {
                    0 -> {
                        obj.getOrThrow()
                        // Progress is shown before either request, and hideProgress runs after
                        // both kinds of result.
                        aPSettGruzTomorrowPresenter.viewState.showProgress()
                        // When flag is false, homeAddress must be non-null, because both coordinates
                        // are read with !! and a null throws NullPointerException.
                        if (!this.flag) {
                            // The presenter fields are copied into locals here on the calling
                            // thread, so the io request uses the values as they were at launch,
                            // not at execution time.
                            val bookApplicationRepository = aPSettGruzTomorrowPresenter.bookApplicationRepository
                            val hour = aPSettGruzTomorrowPresenter.radius
                            val flexible = aPSettGruzTomorrowPresenter.isTomorrow
                            val carType = aPSettGruzTomorrowPresenter.count
                            val latitude = aPSettGruzTomorrowPresenter.homeAddress!!.latitude
                            val longitude = aPSettGruzTomorrowPresenter.homeAddress!!.longitude
                            this.label = 2
                            // The constructor receives longitude before latitude, in that argument
                            // order.
                            val request: suspend CoroutineScope.() -> Any? = { SetOrderLambda(bookApplicationRepository, hour, flexible, carType, longitude, latitude).invoke() }
                            val value = CoroutineLauncher.runWithContext((bookApplicationRepository.dispatchers as DispatcherHolder).io,
                                    request, this)
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            statusResult = value as StatusResult
                        } else {
                            val bookApplicationRepository = aPSettGruzTomorrowPresenter.bookApplicationRepository
                            this.label = 1
                            // A true flag sends only this repository task, without the radius,
                            // count or address fields, and resumes at label 1.
                            val value = CoroutineLauncher.runWithContext((bookApplicationRepository.dispatchers as DispatcherHolder).io,
                                    RepositoryTask(bookApplicationRepository, null, 26), this)
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            statusResult = value as StatusResult
                        }
                    }
                    1, 2 -> statusResult = obj.getOrThrow() as StatusResult
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                aPSettGruzTomorrowPresenter.viewState.hideProgress()
                // A successful save shows the saved toast. Otherwise the resolved error message,
                // or the default message when it resolves to null, goes to showError.
                if (statusResult.isSuccess()) {
                    aPSettGruzTomorrowPresenter.viewState.showSavedToast()
                } else {
                    val error = statusResult.error
                    val message = error?.let { aPSettGruzTomorrowPresenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: aPSettGruzTomorrowPresenter.apiErrorUtils.getDefaultErrorMessage()
                    aPSettGruzTomorrowPresenter.viewState.showError(message)
                }
                return Unit
            }

            // Kind 3: runs the motivation request on the io dispatcher with flag passed through,
            // then updates the sync state and notifies listeners.
            3 -> {
                val syncManager = this.receiver as SyncManager
                val value: Any?
                when (this.label) {
                    0 -> {
                        obj.getOrThrow()
                        val workRepository = syncManager.workRepository
                        val z3 = this.flag
                        this.label = 1
                        // flag is copied into z3 so the lambda captures a plain Boolean.
                        val request: suspend CoroutineScope.() -> Any? = { MotivationRequestLambda(1, workRepository, z3)(this) }
                        value = CoroutineLauncher.runWithContext((workRepository.dispatchers as DispatcherHolder).io,
                                request, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Resumption with the request's result, which is cast to StatusResult below
                    // like a direct return.
                    1 -> value = obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val statusResult = value as StatusResult
                // Only a MotivationResponse updates lastSyncTime and the cached state. Any other
                // result leaves them as they were and launches notify variant 2 instead of 1.
                if (statusResult is MotivationResponse) {
                    // lastSyncTime is set only after a MotivationResponse arrives, so it marks the
                    // last sync that produced motivation data.
                    syncManager.lastSyncTime = System.currentTimeMillis()
                    syncManager.cachedState = statusResult.motivation
                    // Launched in syncManager.listenerScope, so the notification runs separately and this
                    // coroutine returns without waiting for it.
                    syncManager.listenerScope.launch { ListenerNotifier(1, syncManager).dispatch() }
                } else {
                    syncManager.listenerScope.launch { ListenerNotifier(2, syncManager).dispatch() }
                }
                return Unit
            }

            // Kind 4: recalculates the price, then submits only when the conditions below hold.
            4 -> {
                val createOrderPresenter = this.receiver as CreateOrderPresenter
                when (this.label) {
                    0 -> {
                        obj.getOrThrow()
                        this.label = 1
                        // The suspend lambda runs directly in this thread with this coroutine as
                        // its completion. If recalculatePrice suspends, execution resumes at label
                        // 1, and the price status is read only after the recalculation has
                        // finished.
                        if (suspend { createOrderPresenter.recalculatePrice("addOrSaveOrder 2", false) }.startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The presenter finishes only when flag is false and the save ended with
                // a price of PriceStatus.OK. In every other case it stays open after saving.
                if (!this.flag && createOrderPresenter.priceStatus == PriceStatus.OK) {
                    // Example: flag false with priceStatus OK submits. flag true, or any other
                    // priceStatus, returns without submitting.
                    createOrderPresenter.validateAndSubmit(true)
                }
                return Unit
            }

            // Kind 5: loads league ratings, optionally after a 1500 ms delay, and fills the
            // presenter and view.
            5 -> {
                val leaguePresenter = this.receiver as LeaguePresenter
                // rewards and features are the presenter's own collections and are refilled in
                // place below, so views that hold references to them see the new contents.
                val rewards = leaguePresenter.itemsMap
                val features = leaguePresenter.items as ArrayList<LeagueFeature>
                val value: Any?
                when (this.label) {
                    // Labels 0 and 1 share the fetch code. Label 1 means the optional delay has
                    // just finished, so the loading UI is not shown a second time.
                    0, 1 -> {
                        if (this.label == 0) {
                            obj.getOrThrow()
                            leaguePresenter.viewState.showLoadingProgress()
                            leaguePresenter.viewState.hideMessageBox()
                            if (this.flag) {
                                this.label = 1
                                // Example: a true flag waits 1500 ms before fetching, and a false
                                // flag fetches at once. The loading progress and hidden message
                                // box appear before the wait.
                                if (DelayHelper.delay(1500L, this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                            }
                        } else {
                            obj.getOrThrow()
                        }
                        val ratingRepository = leaguePresenter.ratingService
                        // The fetch resumes at label 2 with a LeagueState.
                        this.label = 2
                        val request: suspend CoroutineScope.() -> Any? = { FetchRatingsLambda(ratingRepository, RatingType.SCORES).run() }
                        value = CoroutineLauncher.runWithContext((ratingRepository.dispatchers as DispatcherHolder).io,
                                request, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    2 -> value = obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val leagueState = value as LeagueState
                leaguePresenter.viewState.hideLoadingProgress()
                if (leagueState.isSuccessful()) {
                    leaguePresenter.league = leagueState.league
                    leaguePresenter.levels = leagueState.levels
                    leaguePresenter.position = leagueState.position
                    leaguePresenter.leagueTitle = leagueState.title
                    leaguePresenter.leagueSubtitle = leagueState.subtitle
                    // Maps and lists are cleared before being refilled so entries from an earlier
                    // load do not linger.
                    rewards.clear()
                    rewards.putAll(leagueState.rewards)
                    features.clear()
                    features.addAll(leagueState.features)
                    leaguePresenter.viewState.showHeader(leaguePresenter.leagueTitle, leaguePresenter.leagueSubtitle, leaguePresenter.league,
                            leagueState.points, leagueState.rating, leagueState.position)
                    leaguePresenter.viewState.showShifts(leagueState.rating, leaguePresenter.levels, features)
                    val notice = leagueState.notice
                    if (notice != null) {
                        // The notice is shown as error text only when present. A null notice
                        // leaves whatever text is already there.
                        leaguePresenter.viewState.showErrorText(notice)
                    }
                    // Each feature with id "geofences" either turns the forced geozone flag on
                    // until its date or turns it off and removes the timestamp. With several such
                    // features the last one decides, and with none the stored settings stay
                    // untouched.
                    for (feature in features) {
                        if (feature.id == "geofences") {
                            val data = feature.item
                            if (data != null && data is DatedReminder) {
                                val timeInMillis = data.date.timeInMillis
                                AppSettings.setBoolean("TEMP_FORCE_TURN_ON_GEOZONES", true)
                                AppSettings.setLong(timeInMillis, "TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP")
                                // continue skips the clearing below, so a DatedReminder item keeps
                                // the forced flag and timestamp it just stored.
                                continue
                            }
                            AppSettings.setBoolean("TEMP_FORCE_TURN_ON_GEOZONES", false)
                            AppSettings.remove("TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP")
                        }
                    }
                } else {
                    // A failed load shows only the message box. The presenter's league fields and
                    // collections keep their previous values.
                    leaguePresenter.viewState.showMessageBox()
                }
                return Unit
            }

            // Kind 6: asks for payment confirmation, builds the ticket request from the
            // presenter's status, and reports the result.
            6 -> {
                val quanetroTicketPresenter = this.receiver as QuanetroTicketPresenter
                val value: Any?
                when (this.label) {
                    0, 1 -> {
                        val ready: Any?
                        if (this.label == 0) {
                            obj.getOrThrow()
                            this.label = 1
                            // confirmPayment runs with this coroutine as completion. A suspended
                            // result resumes at label 1 with the Boolean in obj.
                            ready = suspend { quanetroTicketPresenter.confirmPayment() }.startCoroutineUninterceptedOrReturn(this as Continuation<Boolean>)
                            if (ready === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            ready = obj.getOrThrow()
                        }
                        // A false answer ends the body with no progress shown and no ticket
                        // created.
                        if (!(ready as Boolean)) {
                            return Unit
                        }
                        val bonus = quanetroTicketPresenter.parseBonus(quanetroTicketPresenter.bonusInput)
                        quanetroTicketPresenter.viewState.showProgress()
                        val quanetroHelper: QuanetroHelper = quanetroTicketPresenter.quanetroHelper
                        val orderId = quanetroTicketPresenter.orderId
                        val quanetroStatus = quanetroTicketPresenter.status
                        // A null status gives UNKNOWN payment types, total 0, extra 0 and a null
                        // id.
                        val paymentType = quanetroStatus?.paymentType ?: PaymentType.UNKNOWN
                        val additionalPaymentType = quanetroStatus?.additionalPaymentType ?: PaymentType.UNKNOWN
                        // Example: total 500 and bonus 100 give an amount of 400. With a null
                        // status and bonus 100 the amount is -100.
                        val amount = (quanetroStatus?.total ?: 0) - bonus
                        val extra = quanetroStatus?.extra ?: 0
                        val statusId: Int? = quanetroStatus?.id
                        val pultSettings = quanetroTicketPresenter.pultSettings
                        // When askForTicket is off, the ticket is always sent. Only when it is on
                        // does the flag from the click decide.
                        val sendTicket = if (pultSettings.getSettingsOrDefault().askForTicket) this.flag else true
                        this.label = 2
                        // createTicket receives this coroutine directly as its continuation and
                        // resumes at label 2 with a TicketResult.
                        value = quanetroHelper.createTicket(orderId, amount, bonus, paymentType, additionalPaymentType, extra, statusId, sendTicket, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    2 -> value = obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val ticketResult = value as TicketResult
                quanetroTicketPresenter.viewState.hideProgress()
                if (ticketResult is TicketResultError) {
                    val response = ticketResult.response
                    val error = response?.error
                    val errorDetails = if (error is ErrorDetails) error else null
                    // The bank-card limit error is checked first, so it wins even when the
                    // response is also a CodeResponse.
                    if ((if (errorDetails != null) errorDetails.error.data as FailureCode? else null) == FailureCode.BANK_CARD_AMOUNT_EXCEED) {
                        quanetroTicketPresenter.viewState.showBankCardAmountExceedError()
                    } else if (response is CodeResponse) {
                        val requiredAmount = response.amount
                        val quanetroStatus = quanetroTicketPresenter.status
                        // Example: a response amount of 300 with 200 already paid stores and shows
                        // 500. A null status counts as 0 paid.
                        quanetroTicketPresenter.requiredAmount = requiredAmount + (quanetroStatus?.paid ?: 0)
                        quanetroTicketPresenter.viewState.showRequiredAmount(quanetroTicketPresenter.requiredAmount)
                    } else {
                        val viewState = quanetroTicketPresenter.viewState
                        var message = ticketResult.message
                        // Falls back to the default error message when the result carries none.
                        if (message == null) {
                            message = quanetroTicketPresenter.apiErrorUtils.getDefaultErrorMessage()
                        }
                        viewState.showMessage(message)
                    }
                } else {
                    // Only TicketResultEmpty counts as success. Any other non-error result throws
                    // NoWhenBranchMatchedException.
                    if (ticketResult != TicketResultEmpty.INSTANCE) {
                        throw NoWhenBranchMatchedException()
                    }
                    quanetroTicketPresenter.viewState.setTicketSent(true)
                }
                return Unit
            }

            // Kind 7: requests a link for the current order and opens it or shows a notification.
            7 -> {
                val detailsOrderPresenter = this.receiver as DetailsOrderPresenter
                val value: Any?
                when (this.label) {
                    0 -> {
                        obj.getOrThrow()
                        // The link button is disabled for the duration of the request and
                        // re-enabled once any result arrives.
                        detailsOrderPresenter.viewState.setLinkButtonEnabled(false)
                        val workRepository = detailsOrderPresenter.ordersProvider
                        val orderId = detailsOrderPresenter.order.orderId
                        val z = this.flag
                        this.label = 1
                        value = CoroutineLauncher.runWithContext((workRepository.dispatchers as DispatcherHolder).io,
                                LinkRequestTask(workRepository, z, orderId, null), this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> value = obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val clientResponse = value as ClientResponse
                detailsOrderPresenter.viewState.setLinkButtonEnabled(true)
                if (clientResponse.isSuccess()) {
                    val url = clientResponse.link?.url
                    // A successful response with a null or empty url still counts as a failure to
                    // the user and shows the default message.
                    if (url != null && url.length > 0) {
                        detailsOrderPresenter.viewState.openLink(url)
                    } else {
                        DetailsOrderPresenter.showNotification(detailsOrderPresenter, detailsOrderPresenter.apiErrorUtils.getDefaultErrorMessage())
                    }
                } else {
                    val error = clientResponse.error
                    val message = error?.let { detailsOrderPresenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: detailsOrderPresenter.apiErrorUtils.getDefaultErrorMessage()
                    DetailsOrderPresenter.showNotification(detailsOrderPresenter, message)
                }
                return Unit
            }

            // Kind 8: reloads the auction order list, optionally after a 2000 ms delay, and
            // refreshes the view.
            8 -> {
                val value: Any?
                when (this.label) {
                    0, 1 -> {
                        if (this.label == 0) {
                            obj.getOrThrow()
                            (this.receiver as PoolAuctionOrdersPresenter).viewState.hideMessageBox()
                            (this.receiver as PoolAuctionOrdersPresenter).viewState.hideMessageBox()
                            (this.receiver as PoolAuctionOrdersPresenter).viewState.showProgress()
                            // As in kind 5, a true flag delays before the request, and label 1
                            // skips the UI setup on resumption.
                            if (this.flag) {
                                this.label = 1
                                if (DelayHelper.delay(2000L, this) === COROUTINE_SUSPENDED) {
                                    return COROUTINE_SUSPENDED
                                }
                            }
                        } else {
                            obj.getOrThrow()
                        }
                        // repository must be non-null here or the !! throws NullPointerException.
                        val workRepository = (this.receiver as PoolAuctionOrdersPresenter).repository!!
                        this.label = 2
                        val request: suspend CoroutineScope.() -> Any? = { OrderActionRequest(OrderActionRequest.Variant.GET_AUCTION_ORDERS, workRepository).execute() }
                        value = CoroutineLauncher.runWithContext((workRepository.dispatchers as DispatcherHolder).io,
                                request, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    2 -> value = obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val statusResult = value as StatusResult
                (this.receiver as PoolAuctionOrdersPresenter).viewState.hideProgress()
                // Only a successful PoolOrdersResponse is shown. Anything else shows the error
                // message box.
                if (statusResult.isSuccess() && statusResult is PoolOrdersResponse) {
                    val poolAuctionOrdersPresenter = this.receiver as PoolAuctionOrdersPresenter
                    // The hash from the response is kept on the presenter before the orders are
                    // examined.
                    poolAuctionOrdersPresenter.auctionHash = statusResult.hash
                    System.currentTimeMillis()
                    val orders = statusResult.orders
                    // Only elements that are PoolOrder instances are kept, and other elements are
                    // dropped.
                    val arrayList = ArrayList<PoolOrder>()
                    for (item in orders) {
                        if (item is PoolOrder) {
                            arrayList.add(item)
                        }
                    }
                    if (arrayList.isEmpty()) {
                        val poolAuctionOrdersPresenter2 = this.receiver as PoolAuctionOrdersPresenter
                        // An empty list closes the screen in DIALOG mode. In other modes it shows
                        // the info message box instead.
                        if (poolAuctionOrdersPresenter2.orderSource == ScreenMode.DIALOG) {
                            poolAuctionOrdersPresenter2.viewState.close()
                        } else {
                            poolAuctionOrdersPresenter2.viewState.hideMessageBox()
                            (this.receiver as PoolAuctionOrdersPresenter).viewState.showMessageBoxInfo()
                        }
                    } else {
                        // After the locked section the presenter's orders list is replaced with
                        // this load, so the next reload compares prices against these orders.
                        val loadedOrders = (this.receiver as PoolAuctionOrdersPresenter).loadedOrders
                        val poolAuctionOrdersPresenter3 = this.receiver as PoolAuctionOrdersPresenter
                        // The list is cleared, refilled and marked while holding the lock on
                        // loadedOrders. The view receives a toList copy instead of the live list.
                        synchronized(loadedOrders) {
                            poolAuctionOrdersPresenter3.loadedOrders.clear()
                            poolAuctionOrdersPresenter3.loadedOrders.addAll(arrayList)
                            // On the first load orders is empty, so no order is marked.
                            if (!poolAuctionOrdersPresenter3.orders.isEmpty()) {
                                for (order in poolAuctionOrdersPresenter3.loadedOrders) {
                                    // Each loaded order is matched to the previous list by
                                    // orderId. Example: a previous cost of 300 and a new cost of
                                    // 350 set priceChanged to true, and equal costs set it to
                                    // false. Orders with no match keep their priceChanged value.
                                    val previousOrder = poolAuctionOrdersPresenter3.orders.firstOrNull { it.orderId == order?.orderId }
                                    if (previousOrder != null) {
                                        order!!.priceChanged = order.cost != previousOrder.cost
                                    }
                                }
                            }
                            poolAuctionOrdersPresenter3.viewState.showList()
                            val viewState = poolAuctionOrdersPresenter3.viewState
                            // setItems receives a snapshot, so later clearing of loadedOrders does
                            // not alter the list the view holds.
                            viewState.setItems(poolAuctionOrdersPresenter3.loadedOrders.toList())
                        }
                        (this.receiver as PoolAuctionOrdersPresenter).orders.clear()
                        (this.receiver as PoolAuctionOrdersPresenter).orders.addAll(arrayList)
                    }
                } else {
                    (this.receiver as PoolAuctionOrdersPresenter).viewState.hideMessageBox()
                    (this.receiver as PoolAuctionOrdersPresenter).viewState.hideProgress()
                    (this.receiver as PoolAuctionOrdersPresenter).viewState.showMessageBoxWithError()
                }
                return Unit
            }

            // Kind 9: requests the photo validator state with a selfcheck parameter and returns
            // the request's result as the coroutine's value.
            9 -> {
                val value: Any?
                when (this.label) {
                    0 -> {
                        obj.getOrThrow()
                        val apiClient = this.receiver as ApiClient
                        val requestType = RequestType.PHOTO_VALIDATOR_GET_STATE
                        val request = ApiResult.toRequest(apiClient, requestType)
                        // A true flag sends selfcheck 1, and a false flag sends 0.
                        ApiRequest.addParam(request, "selfcheck", if (this.flag) 1 else 0)
                        // 20 seconds, which is 20000 ms, passed to sendRequest.
                        val millis = TimeUnit.SECONDS.toMillis(20L)
                        this.label = 1
                        // The return value is not checked here. If it is COROUTINE_SUSPENDED it is
                        // returned as is below, and the real value later arrives at label 1.
                        value = TcpRequestHandler.sendRequest(apiClient, requestType, request, null, false, millis, 0, 0L, this, 108)
                    }
                    1 -> value = obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Unlike most kinds, this body returns the response object instead of Unit.
                return value
            }

            // Kind 11 never suspends, so label stays 0 and is not checked.
            11 -> {
                obj.getOrThrow()
                // The state flow takes the value computed by refreshArrivalState; collectors see
                // only changes.
                (this.receiver as ExecutingOrdersState).stateFlow.value = this.flag
                return Unit
            }

            else -> {
                // Handles kind 10, which create assigns to every kind it does not list, and also
                // any other unlisted kind passed to the primary constructor.
                val balanceService = this.receiver as BalanceService
                val value: Any?
                when (this.label) {
                    0 -> {
                        obj.getOrThrow()
                        val requestType = RequestType.DRIVER_INFO
                        val request = ApiResult.toRequest(balanceService, requestType)
                        // The cache key is derived from the request type and the driver id, so
                        // each driver has a separate cache entry.
                        val cacheKey = CacheKeys.createDetails(requestType, (balanceService.repositoryArgumentsProvider as DriverInfo).getDriverId())
                        // Example: flag true passes false as the refresh argument, and flag false
                        // passes true.
                        val refresh = !this.flag
                        this.label = 1
                        // As in kind 9, the call's return value, including COROUTINE_SUSPENDED, is
                        // passed straight out, and a resumed value arrives at label 1.
                        value = TcpRequestHandler.sendRequest(balanceService, requestType, request, cacheKey, refresh, 0L, 0, 0L, this, 112)
                    }
                    1 -> value = obj.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Returns the driver info response as the coroutine's value.
                return value
            }
        }
    }
}
