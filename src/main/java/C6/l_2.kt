/*
 * Runs many unrelated coroutine bodies through one suspend-lambda class, with the integer kind in
 * a choosing the body: session service binding, phone and status changes, order confirmation, road
 * distances, work start and constraint watching, payments, permissions, key exchange and
 * registration status. Fields c, d and e carry the captured values, and b is the resume label.
 * create copies the captures into a new instance bound to the completion, and invoke runs that
 * copy from label 0. Each body sets b before a suspending call and returns COROUTINE_SUSPENDED
 * when it suspends, so the resume re-enters invokeSuspend at the stored label with the call's
 * value in result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package C6

import app.permissions.PermissionHelper as PermissionManager
import permissions.PermissionType
import app.di.DriverInfo as AccountSettings
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Messenger
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer
import androidx.lifecycle.repeatOnLifecycle
import app.servers.RequestType as MethodType
import app.error.TypedException as CodeError
import app.error.ErrorCode
import apierrors.MessageError
import com.google.firebase.FirebaseAppLifecycleListener
import com.google.firebase.sessions.api.SessionSubscriber
import sessiondeps.SessionDependencies
import appinfo.AppInfo
import app.driver.registration.RegistrationStatus as ApplicationState
import app.response.ApiResult as KeyResponse
import kotlinx.coroutines.channels.awaitClose
import blocks.ContextBlock
import app.geo2.LatLngPoint
import network.NetworkConstraintLog
import app.cache.CacheKeys
import app.form.DialogTexts
import closing.CloseResult
import com.google.firebase.sessions.SessionLifecycleService
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.picker.MessageDialog as AppDialog
import app.picker.LoadingDialog
import distance.DistanceItem
import app.distances.OrderDistancesHelper as DistanceCalculator
import distances.DistanceInfo
import app.status.DriverStatus
import app.network3.UtActionRequest as RegisterCall
import app.network3.UtListRequest as StatusCall
import employmentresults.AutoStatusResponse
import employmentresults.DriverStatusResponse
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import events.EventBus
import events.PhoneChangedEvent
import app.driverprofile.DriverProfileFragment as ChangePhoneFragment
import geo.GeoPoint
import search.ParseResult as GeocodeResponse
import app.crypto.CryptoUtils as Hashes
import java.io.File
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.CancellationException
import crypto.NetworkCryptoManager as KeyManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.newCoroutineContext
import location.LocationProvider
import location.LocationUpdateListener as UpdatesListener
import kotlinx.coroutines.flow.MutableSharedFlow
import app.logging.Logger
import mapresults.DistanceResponse
import app.coroutines5.MessagingProcessor
import meter.MeterModel
import meter.MeterUpdate
import meterdata.MeterSnapshot
import app.order3.Order as ExecutingOrder
import app.chat2.OrderActionCoroutine
import parkingresponse.SaveParkingResponse as ParkingsResponse
import data.model.MenuEntry as ParkingItem
import app.data.result.StatusResult as HoldResponse
import paymentsresponse.QrPayStatusResponse as PaymentStatusResponse
import app.payment.QrPayRequestLambda as PaymentCall
import app.maps.util.PaymentType
import app.ui.ConditionProvider as PermissionResult
import app.camera.CountViewHolder
import app.registration.RegistrationFormFragment as PhotosFragment
import kotlinx.coroutines.flow.emitAll
import app.loader.FetchJob as QrPayCall
import app.loader.ImageSuccess as QrPaySuccess
import app.orders4.TcpRequestHandler
import remote.ConfirmOrderCall
import app.orders4.BalanceService as DriverRepository
import app.cache2.DetailsCache as CacheStore
import app.coroutine.DispatchedSuspendLambda
import app.orders4.GeozoneRepository
import app.orders4.InterviewRepository
import remote.StatisticsCall
import app.orders4.WorkRepository
import app.key.ApiResult
import app.data.result.StatusResult as BaseResponse
import app.data.result.ExtendedStatusResult as MainResponse
import app.registration2.FileEntry as RoutePoint
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.OrderParkingsPresenter
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Presenter
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderPresenter
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderPresenter
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter
import screenevents.SectionItemsEvent
import screens.ScreenModel
import screens.ScreenSection
import app.settings.AppSettings
import stats.PendingCommand
import stats.StateRecord
import stats.StatsCollector
import stats.StatsConfig
import stats.StatsMode
import app.order.StatusChangeError as StatusChangeFailed
import app.order.StatusChangeSuccess as StatusChanged
import app.order.OrderStatusHelper as StatusChanger
import support.Toolkit
import app.time.TrueTimeClock as ServerClock
import tasks.BackgroundTask
import app.location3.LocationUpdateCallback as TrackingListener
import app.location3.LocationProvider as TrackingProvider
import app.util4.Toaster
import app.background.BackgroundCoroutine as ConstraintWatchBlock

/**
 * Several suspend lambdas sharing one class: [a] selects the body that runs,
 * [b] holds the resume state (or an int argument for some bodies).
 */
internal class l_2 private constructor(
    @JvmField val a: Int,
    @JvmField var c: Any?,
    @JvmField var d: Any?,
    @JvmField val e: Any?,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    /**
     * Bodies raise b just before each suspending call, so a resume lands in the matching branch,
     * and a label no branch expects throws IllegalStateException. Kinds 2, 4 and 21 never change
     * b, so there it keeps the int set at creation for the whole run.
     */
    @JvmField
    var b: Int = 0

    /**
     * Kind 19: c stays null here. create fills it with the value the lambda is invoked with, and
     * the body then uses that value as its CoroutineScope.
     */
    constructor(
        lifecycle: androidx.lifecycle.Lifecycle,
        block: Function2<*, *, *>,
        continuation: Continuation<Any?>?,
    ) : this(19, null, lifecycle, block, continuation)

    /**
     * Kind 21: the primary constructor has no slot for the position, so it is written to b
     * afterwards. create case 21 passes b back through this constructor, so the new instance keeps
     * the position.
     */
    constructor(
        fragment: PhotosFragment,
        position: Int,
        file: File,
        bitmap: Bitmap,
        continuation: Continuation<Any?>?,
    ) : this(21, fragment, file, bitmap, continuation) {
        b = position
    }

    /**
     * Fills c, d and e in order, and the kind comes last. Most kinds whose bodies read all three
     * captures are built this way.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        continuation: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, first, second, third, continuation)

    /**
     * Leaves c null. Bodies built this way either get c from create's value or use c only to keep
     * state across a suspension.
     */
    constructor(
        first: Any?,
        second: Any?,
        continuation: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, null, first, second, continuation)

    /**
     * Only e is set. Kinds 5, 6, 17 and 22 use this form, and their bodies read everything else
     * from the object in e.
     */
    constructor(
        first: Any?,
        continuation: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, null, null, first, continuation)

    /**
     * Kind 7: the block is kept in d as a SuspendLambda, so a block of any other class fails here
     * with ClassCastException. e keeps the completer that receives the block's outcome.
     */
    constructor(
        block: Function2<*, *, *>,
        completer: Completer<Any?>,
        continuation: Continuation<Any?>?,
    ) : this(7, null, block as SuspendLambda, completer, continuation)

    /**
     * Each call gets a fresh instance with b at 0, except kinds 2, 4 and 21, so a lambda can be
     * invoked many times without sharing labels. Only some kinds use value. Kinds 2 and 4 turn it
     * into an int in b, and a non-Number throws ClassCastException. Kinds 7, 14, 18, 19 and 23
     * store it in c, and all other kinds drop it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        // Any kind outside 0 to 28 reaches the last branch and becomes a kind-29 instance, which
        // runs the status-change request body.
        return when (a) {
            0 -> l_2(c, d, e, continuation, 0)
            1 -> l_2(c, d, e, continuation, 1)
            2 -> {
                val lambda = l_2(c, d, e, continuation, 2)
                lambda.b = (value as Number).toInt()
                lambda
            }
            3 -> l_2(c, d, e, continuation, 3)
            4 -> {
                val lambda = l_2(c, d, e, continuation, 4)
                lambda.b = (value as Number).toInt()
                lambda
            }
            5 -> l_2(e, continuation, 5)
            6 -> l_2(e, continuation, 6)
            7 -> {
                // The casts give the kind-7 constructor the types it needs, so a d or e of another
                // type throws ClassCastException here.
                val lambda = l_2(d as Function2<*, *, *>, e as Completer<Any?>, continuation)
                lambda.c = value
                lambda
            }
            8 -> l_2(c, d, e, continuation, 8)
            9 -> l_2(c, d, e, continuation, 9)
            10 -> l_2(c, d, e, continuation, 10)
            11 -> l_2(c, d, e, continuation, 11)
            12 -> l_2(c, d, e, continuation, 12)
            13 -> l_2(d, e, continuation, 13)
            14 -> {
                val lambda = l_2(d, e, continuation, 14)
                lambda.c = value
                lambda
            }
            15 -> l_2(c, d, e, continuation, 15)
            16 -> l_2(c, d, e, continuation, 16)
            17 -> l_2(e, continuation, 17)
            18 -> {
                val lambda = l_2(d, e, continuation, 18)
                lambda.c = value
                lambda
            }
            19 -> {
                val lambda = l_2(d as androidx.lifecycle.Lifecycle, e as Function2<*, *, *>, continuation)
                lambda.c = value
                lambda
            }
            20 -> l_2(d, e, continuation, 20)
            // The current instance's b still holds the position, so it is passed on to the new
            // instance.
            21 -> l_2(c as PhotosFragment, b, d as File, e as Bitmap, continuation)
            22 -> l_2(e, continuation, 22)
            23 -> {
                val lambda = l_2(d, e, continuation, 23)
                lambda.c = value
                lambda
            }
            24 -> l_2(c, d, e, continuation, 24)
            25 -> l_2(c, d, e, continuation, 25)
            26 -> l_2(d, e, continuation, 26)
            27 -> l_2(d, e, continuation, 27)
            28 -> l_2(c, d, e, continuation, 28)
            else -> l_2(d, e, continuation, 29)
        }
    }

    /**
     * p2 must be a Continuation. The body starts with Result.success(Unit), so the getOrThrow at
     * label 0 never throws on a first run.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as l_2).invokeSuspend(Result.success<Any?>(Unit))

    /**
     * Dispatches on a. Kinds 14 and 20 to 28 delegate to the private methods below, which follow
     * the same label scheme. The return value is COROUTINE_SUSPENDED while waiting; otherwise it
     * is Unit or the body's own result, which becomes the lambda's result.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (a) {
            0 -> {
                // Kind 0: c's field b supplies the settings calls, and its field a is the
                // FirebaseApp that gets the lifecycle listener. d is the background
                // CoroutineContext, and e's field a is the app used for binding.
                val sessions = c as m_2
                val sessionSettings = sessions.b
                when (b) {
                    0, 1 -> {
                        val outcome: Any?
                        if (b == 0) {
                            result.getOrThrow()
                            b = 1
                            outcome = suspend { SessionDependencies.getRegisteredSubscribers() }.startCoroutineUninterceptedOrReturn(this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            outcome = result.getOrThrow()
                        }
                        // Only the map's values are checked and its keys are ignored. An empty map
                        // counts as having no enabled subscriber, so the body returns Unit.
                        val subscribers = (outcome as Map<*, *>).values
                        // Stops before checking settings or binding when no subscriber in the map
                        // reports data collection as enabled.
                        if (subscribers.none { (it as SessionSubscriber).isDataCollectionEnabled }) {
                            Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                            return Unit
                        }
                        // Label 2 is set before the refresh, so a resume skips the subscriber
                        // check. On either path, sessionsEnabled is read only after updateSettings
                        // has finished.
                        b = 2
                        if (suspend { sessionSettings.updateSettings() }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    2 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The local override wins over the remote setting, and true applies when both are unset.
                val enabled = sessionSettings.sessionsEnabled
                if (!enabled) {
                    Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
                } else {
                    // Binding needs both the background context from d and the app from e's field
                    // a. The messenger wraps a handler built on that context and travels in the
                    // intent under ClientCallbackMessenger.
                    val backgroundContext = d as CoroutineContext
                    val client = Y2.i(backgroundContext)
                    val binder = e as Y_2
                    val handler = S_2(backgroundContext)
                    val messenger = Messenger(handler)
                    val connection = client.e as U
                    val app = binder.a
                    // Reading the context checks first that the app was not deleted.
                    val applicationContext = app.applicationContext
                    val intent = Intent(applicationContext, SessionLifecycleService::class.java)
                    Log.d("LifecycleServiceBinder", "Binding service to application.")
                    // The intent action carries this process's pid as text, and setPackage keeps
                    // the intent inside the app's own package.
                    intent.action = android.os.Process.myPid().toString()
                    intent.putExtra("ClientCallbackMessenger", messenger)
                    intent.setPackage(applicationContext.packageName)
                    // A SecurityException from bindService is logged and treated like a false
                    // return, so both cases reach the unbind below.
                    val bound = try {
                        applicationContext.bindService(intent, connection, 65)
                    } catch (ex: SecurityException) {
                        Log.w("LifecycleServiceBinder", "Failed to bind session lifecycle service to application.", ex)
                        false
                    }
                    // After a failed bind, the connection is still unbound once. If it was never
                    // registered, unbindService throws IllegalArgumentException, which is only
                    // logged.
                    if (!bound) {
                        try {
                            applicationContext.unbindService(connection)
                        } catch (ex: IllegalArgumentException) {
                            Log.w("LifecycleServiceBinder", "Session lifecycle service binding failed.", ex)
                        }
                        Log.i("LifecycleServiceBinder", "Session lifecycle service binding failed.")
                    }
                    // Z_2.c is set to the client whether or not the bind succeeded. When the flag
                    // Z_2.b is set, it is cleared before client.r(1), so that call happens once
                    // for each time the flag is raised.
                    Z_2.c = client
                    if (Z_2.b) {
                        Z_2.b = false
                        client.r(1)
                    }
                    val firebaseApp = sessions.a
                    // The listener ignores both of its arguments and only logs a warning; it
                    // unbinds nothing itself.
                    val listener = FirebaseAppLifecycleListener { _, _ ->
                        Log.w("FirebaseSessions", "FirebaseApp instance deleted. Sessions library will stop collecting data.")
                    }
                    firebaseApp.addLifecycleEventListener(listener)
                }
                return Unit
            }

            1 -> {
                // Kind 1: c is the profile fragment, d is the new phone, and e is the phone passed
                // as the first value of PhoneChangedEvent.
                val phone = d as String
                val fragment = c as ChangePhoneFragment
                val value: Any?
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // The loading dialog is created once and kept on the fragment. With no
                        // context, no dialog is created or shown, but the request still runs.
                        if (fragment.progressDialog == null) {
                            val context = fragment.context
                            if (context != null) {
                                fragment.progressDialog = LoadingDialog(context, null)
                            }
                        }
                        val dialog = fragment.progressDialog
                        if (dialog != null) {
                            LoadingDialog.showResource(dialog, 2131953402)
                        }
                        // The repository is required: a null one throws NullPointerException
                        // before b moves to 1, and the dialog then stays shown.
                        val repository = fragment.repository!!
                        b = 1
                        // The request is a kind-26 instance of this class, with the repository in
                        // d and the phone in e. It sends SET_DRIVER_PHONE2 and, on success, runs a
                        // cache step keyed by the driver-info details before handing back the
                        // response.
                        value = W7.F_2.k(repository.dispatchers.coroutineContext, l_2(repository, phone, null, 26), this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> value = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val response = value as BaseResponse
                // The dialog is dismissed before either outcome is handled, so a failed response
                // never leaves it showing.
                fragment.progressDialog?.dismiss()
                if (response.isSuccess()) {
                    val context = fragment.context
                    if (context != null) {
                        Toaster.show(context, 2131953399)
                    }
                    // The event is posted only on success, after the toast. It is posted even when
                    // the fragment has no context and no toast appears.
                    EventBus.post(PhoneChangedEvent(e as String, phone))
                } else {
                    val error = response.error
                    // The view model first resolves an error, with its defaultMessage as the
                    // fallback. With no error at all, getDefaultErrorMessage is used. viewModel
                    // must be non-null on both paths.
                    val message = error?.let {
                        val utils = fragment.viewModel!!
                        utils.resolveErrorMessage(it) ?: utils.defaultMessage
                    } ?: fragment.viewModel!!.getDefaultErrorMessage()
                    val context = fragment.context
                    if (context != null) {
                        Toaster.show(context, message)
                    }
                }
                return Unit
            }

            2 -> {
                val provider = c as LocationProvider
                // Kind 2: c is the provider, d the listener and e the flow. remaining is copied
                // from b, which create filled from the number the lambda was invoked with. The
                // body never suspends.
                val remaining = b
                result.getOrThrow()
                // b is the remaining count here. Updates are removed and the request of flow e
                // forgotten only once it is zero or below.
                if (remaining <= 0) {
                    provider.removeUpdates(d as UpdatesListener, e as MutableSharedFlow<*>)
                }
                return Unit
            }

            // Kind 3: c is the ScreenModel, d the section and e its items, wrapped into one
            // SectionItemsEvent. The body ends when emit returns, or at label 1 if emit suspended.
            3 -> {
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        val events = (c as ScreenModel).events
                        val event = SectionItemsEvent(d as ScreenSection, e as List<*>)
                        b = 1
                        if (suspend { events.emit(event) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            4 -> {
                // Kind 4: c is the tracking provider and d its listener. e isn't used here, and b
                // again holds the number given at invocation.
                val provider = c as TrackingProvider
                val remaining = b
                result.getOrThrow()
                // Same rule as kind 2, using the fused location client.
                if (remaining <= 0) {
                    provider.removeUpdates(d as TrackingListener)
                }
                return Unit
            }

            5 -> {
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 5: everything comes from the presenter in e. A missing order, or
                        // one with an id of 0 or below, closes the screen with no request and no
                        // loading indicator.
                        val presenter = e as ConfirmOrderF2Presenter
                        val order = presenter.order
                        if (order == null) {
                            presenter.close(null)
                        } else if (order.id <= 0L) {
                            presenter.close(null)
                        } else {
                            presenter.viewState.showLoading()
                            val repository = presenter.workRepository
                            val id = order.id
                            val revision = order.revision
                            val tag = order.tag
                            val note = order.note
                            val timestamp = order.timestamp
                            // The presenter moves into c and d is cleared before suspending, so
                            // label 1 can reach the presenter after a resume. Both the immediate
                            // path and the resumed path then hide loading and pass the response to
                            // onConfirmResult.
                            c = presenter
                            d = null
                            b = 1
                            val type = MethodType.CONFIRM_ORDER_F2
                            val value = W7.F_2.k(
                                (repository.scope as kotlinx.coroutines.CoroutineScope).coroutineContext,
                                ConfirmOrderCall(repository, type, id, revision, note, timestamp, tag, null),
                                this
                            )
                            if (value === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            presenter.viewState.hideLoading()
                            presenter.onConfirmResult(value as BaseResponse)
                        }
                    }
                    1 -> {
                        val presenter = c as ConfirmOrderF2Presenter
                        val value = result.getOrThrow()
                        presenter.viewState.hideLoading()
                        presenter.onConfirmResult(value as BaseResponse)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            6 -> {
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 6 makes the same checks as kind 5 but logs why it closes. A valid
                        // order locks actions and shows progress, and onTomorrow then picks the
                        // request type.
                        val presenter = e as ConfirmOrderPresenter
                        val order = presenter.order
                        if (order == null) {
                            presenter.logError("oid is NULL (" + order?.id.toString() + ")")
                            presenter.close(null)
                        } else {
                            val id = order.id
                            if (id <= 0L) {
                                presenter.logError("oid <= 0 (" + id + ")")
                                presenter.close(null)
                            } else {
                                presenter.viewState.lockActions()
                                presenter.viewState.showProgress()
                                val response: BaseResponse
                                if (!order.onTomorrow) {
                                    val repository = presenter.workRepository
                                    val orderId = order.id
                                    val revision = order.revision
                                    val tag = order.tag
                                    val note = order.note
                                    val timestamp = order.timestamp
                                    c = presenter
                                    d = null
                                    // The default type uses label 2 and the tomorrow type uses
                                    // label 1. Both resume branches do the same work: they hide
                                    // progress and pass the response to onConfirmResult.
                                    b = 2
                                    val type = MethodType.CONFIRM_ORDER_DEFAULT
                                    val value = W7.F_2.k(
                                        (repository.scope as kotlinx.coroutines.CoroutineScope).coroutineContext,
                                        ConfirmOrderCall(repository, type, orderId, revision, note, timestamp, tag, null),
                                        this
                                    )
                                    if (value === COROUTINE_SUSPENDED) {
                                        return COROUTINE_SUSPENDED
                                    }
                                    response = value as BaseResponse
                                } else {
                                    val repository = presenter.workRepository
                                    val orderId = order.id
                                    val revision = order.revision
                                    val tag = order.tag
                                    val note = order.note
                                    val timestamp = order.timestamp
                                    c = presenter
                                    d = null
                                    b = 1
                                    val type = MethodType.CONFIRM_ORDER_ON_TOMORROW
                                    val value = W7.F_2.k(
                                        (repository.scope as kotlinx.coroutines.CoroutineScope).coroutineContext,
                                        ConfirmOrderCall(repository, type, orderId, revision, note, timestamp, tag, null),
                                        this
                                    )
                                    if (value === COROUTINE_SUSPENDED) {
                                        return COROUTINE_SUSPENDED
                                    }
                                    response = value as BaseResponse
                                }
                                presenter.viewState.hideProgress()
                                presenter.onConfirmResult(response)
                            }
                        }
                    }
                    1 -> {
                        val presenter = c as ConfirmOrderPresenter
                        val value = result.getOrThrow()
                        presenter.viewState.hideProgress()
                        presenter.onConfirmResult(value as BaseResponse)
                    }
                    2 -> {
                        val presenter = c as ConfirmOrderPresenter
                        val value = result.getOrThrow()
                        presenter.viewState.hideProgress()
                        presenter.onConfirmResult(value as BaseResponse)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            7 -> {
                // Kind 7: the block in d runs with the value from c as its first argument and this
                // as its continuation. Its result, failure or cancellation goes only to the
                // completer. The body returns Unit unless it suspends or the label is invalid.
                val completer = e as Completer<Any?>
                // The label check comes before any result handling, so an invalid label throws out
                // of the body instead of reaching the completer.
                if (b != 0 && b != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (b == 0) {
                    result.getOrThrow()
                }
                // Failures from the block, including one rethrown on resume, go to the completer
                // and are not propagated. CancellationException is caught before Throwable, so
                // cancellation reaches setCancelled() rather than setException().
                try {
                    val value: Any?
                    if (b != 0) {
                        value = result.getOrThrow()
                    } else {
                        val scope = c
                        b = 1
                        value = (d as Function2<Any?, Any?, Any?>).invoke(scope, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    completer.set(value)
                } catch (ex: CancellationException) {
                    completer.setCancelled()
                } catch (ex: Throwable) {
                    completer.setException(ex)
                }
                return Unit
            }

            8 -> {
                val value: Any?
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 8: c is the calculator, d the origin, and e the targets as pairs of
                        // id and point. points keeps the order of targets, so the item index in
                        // the response maps back to a pair.
                        val repository = (c as DistanceCalculator).repository
                        val origin = d as GeoPoint
                        val targets = e as ArrayList<Pair<*, *>>
                        val points = ArrayList<GeoPoint>(targets.size)
                        for (pair in targets) {
                            points.add(pair.second as GeoPoint)
                        }
                        b = 1
                        val request: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { repository.getDistances(origin, points) }
                        // The request runs through W7.F_2.k with the context of the repository's
                        // scope. A return without suspending skips label 1 and goes straight to
                        // the response handling.
                        value = W7.F_2.k((repository.scope as kotlinx.coroutines.CoroutineScope).coroutineContext, request, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> value = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Once a response value is returned, requestRunning is cleared whether or not the
                // response succeeded, before any result is applied.
                val response = value as DistanceResponse
                (c as DistanceCalculator).requestRunning.set(false)
                if (response.isSuccess()) {
                    val distances = (c as DistanceCalculator).dist_to_ain
                    val targets = e as ArrayList<Pair<*, *>>
                    val calculator = c as DistanceCalculator
                    val origin = d as GeoPoint
                    // The writes hold the dist_to_ain map as the lock. Item indexes count from 1:
                    // index 1 updates targets[0], and an index of 0 or past the end gives null and
                    // is skipped. An id with no entry in the map is also skipped.
                    synchronized(distances) {
                        for (item in response.items as List<DistanceItem>) {
                            val id = targets.getOrNull(item.index - 1)?.first as Long?
                            if (id != null) {
                                val info = calculator.dist_to_ain[id] as DistanceInfo?
                                info?.point = origin
                                // Meters become kilometres by dividing by 1000.0, so 2350 meters
                                // is stored as 2.35. duration takes the seconds as given, and
                                // updatedAt takes the wall-clock time.
                                info?.distanceKm = item.meters / 1000.0
                                info?.duration = item.seconds
                                info?.updatedAt = System.currentTimeMillis()
                            }
                        }
                    }
                    val owner = c as DistanceCalculator
                    // The distances are published only after a successful response.
                    val publish: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { owner.publishRoadDistances() }
                    // publishRoadDistances is wrapped in a block handed to W7.F_2.h with the
                    // owner's scope, after the synchronized section has ended.
                    W7.F_2.h(owner.scope, null, null, publish, 3)
                }
                return Unit
            }

            9 -> {
                // Kind 9: c is the wrapper whose a_3 is the WorkSpec, d is the ListenableWorker,
                // and e is the ForegroundUpdater.
                val worker = d as androidx.work.ListenableWorker
                val wrapper = c as Q2.E_2
                val spec = wrapper.a_3
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        val context = wrapper.b
                        val updater = e as androidx.work.ForegroundUpdater
                        val executor = wrapper.d
                        b = 1
                        var value: Any?
                        if (spec.expedited && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                            val mainExecutor = executor.mainThreadExecutor
                            value = W7.F_2.k(mainExecutor.asCoroutineDispatcher(), ContextBlock(worker, spec, updater, context, null, 6), this)
                            if (value !== COROUTINE_SUSPENDED) {
                                value = Unit
                            }
                        } else {
                            value = Unit
                        }
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    // Label 2 returns the resumed value unchanged, so whatever Q2.G_2.a resumes
                    // with becomes the result of this body.
                    2 -> return result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                androidx.work.Logger.get().debug(Q2.G_2.a, "Starting work for " + spec.workerClassName)
                // startWork is called only after the optional foreground step. Label 2 is set
                // before Q2.G_2.a receives the future, the worker and this.
                val future = worker.startWork()
                b = 2
                return Q2.G_2.a(future, worker, this)
            }

            10 -> {
                // Kind 10: c is the payment link and may be null, d is the close-order presenter,
                // and e is the order whose id, cost and city id feed either request.
                val order = e as ExecutingOrder
                val presenter = d as CloseOrderPresenter
                val value: Any?
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // A non-empty link takes the PaymentCall path, which returns the
                        // response's payStatus rather than a CloseResult. A null or empty link
                        // takes the QR path through label 2.
                        val link = c as String?
                        if (link != null && link.length > 0) {
                            val repository = presenter.orderInteractor
                            val id = order.orderId
                            val amount = order.cost
                            val kind = order.cityId
                            b = 1
                            val status = W7.F_2.k(
                                repository.dispatcherProvider.dispatcher,
                                PaymentCall(0, repository, id, amount, kind),
                                this
                            )
                            if (status === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            return (status as PaymentStatusResponse).payStatus
                        }
                        val qrPay = presenter.orderStore
                        b = 2
                        val id = order.orderId
                        val kind = order.cityId
                        val amount = order.cost
                        val fetch: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { QrPayCall(0, id, amount, kind, qrPay).run() }
                        value = W7.F_2.k(qrPay.dispatcherProvider.dispatcher, fetch, this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> return (result.getOrThrow() as PaymentStatusResponse).payStatus
                    2 -> value = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Only a QrPaySuccess value counts as success. Any other value, null included,
                // gives CloseResult.ERROR.
                return if (value is QrPaySuccess) CloseResult.SUCCESS else CloseResult.ERROR
            }

            11 -> {
                // Kind 11: c validates the status in d. The optional callback in e gets (true,
                // null) or (false, message), and a null callback means the outcome is dropped.
                val callback = e as Function2<Any?, Any?, Any?>?
                val value: Any?
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        b = 1
                        value = suspend { (c as StatusChanger).validateStatusChange(d as DriverStatus) }.startCoroutineUninterceptedOrReturn(this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> value = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Only the two known result types are accepted. Any other value throws
                // NoWhenBranchMatchedException after the validation has already run.
                when (value) {
                    is StatusChanged -> callback?.invoke(true, null)
                    is StatusChangeFailed -> callback?.invoke(false, value.message)
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }

            12 -> {
                // Kind 12: c performs the permission request, d is the activity, and e is the
                // permission helper instance that tracks retries and the dialog.
                val activity = d as Activity
                val value: Any?
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        val requester = c as CountViewHolder
                        // The runtime permission list is copied into a new array before the
                        // request, so the request works on that array rather than on the shared
                        // list.
                        val permissions = (PermissionManager.runtimePermissions.value as ArrayList<String>).toTypedArray()
                        val copy = Arrays.copyOf(permissions, permissions.size)
                        b = 1
                        value = suspend { requester.requestPermissions(activity, copy) }.startCoroutineUninterceptedOrReturn(this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> value = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val permissionResult = value as PermissionResult?
                Logger.log("PultPerm", "result " + permissionResult)
                // A null result counts as denied. With requestCount above 1, a non-cancelable
                // dialog pointing to the app settings is shown; it is built once and reused. With
                // 1 or less, location is requested again only if it is still needed. For example,
                // a count of 2 shows the dialog and a count of 1 asks again.
                if (permissionResult == null || !permissionResult.isEnabled()) {
                    val manager = e as PermissionManager
                    if (manager.requestCount > 1) {
                        if (manager.locationDialog == null) {
                            val dialog = AppDialog(activity)
                            val builder = DialogBuilder(dialog, 5)
                            builder.positive(
                                DialogTexts.setTexts(2131951861, builder, 2131952360, 2131951726),
                                { PermissionManager.openAppDetailsSettings(activity) }
                            )
                            dialog.cancelable = false
                            manager.locationDialog = builder.build()
                        }
                        manager.locationDialog?.show()
                    } else if (manager.needsPermission(activity, PermissionType.LOCATION)) {
                        manager.requestPermission(activity, c as CountViewHolder, PermissionType.LOCATION)
                    }
                }
                return Unit
            }

            13 -> {
                // Kind 13: d is the snapshot and e the model. An update is emitted only when the
                // stamp or the period differs from the last stored pair. With a last pair of (100,
                // 3), a new (100, 3) emits nothing while (101, 3) emits. The stored pair is
                // overwritten in both cases.
                val snapshot = d as MeterSnapshot
                val model = e as MeterModel
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        val stamp = snapshot.reading.stamp
                        val period = model.currentPeriod()
                        val changed = !(model.lastStamp == stamp && model.lastPeriod == period)
                        model.lastStamp = stamp
                        model.lastPeriod = period
                        if (changed) {
                            val amount = snapshot.reading.amount
                            val count = model.currentCount()
                            // state(false) supplies only the level that is copied into the update.
                            val state = model.state(false)
                            val updates = model.updates
                            val level = state.level
                            val update = MeterUpdate(amount, count, level, stamp, period)
                            c = null
                            b = 1
                            if (suspend { updates.emit(update) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            14 -> return b(result)

            15 -> {
                // Kind 15: c tracks the WorkSpec in d, and each state from the flow goes to the
                // listener in e together with the spec. The body ends only when the flow
                // completes, so until then it stays suspended at label 1.
                val spec = d as WorkSpec
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        val flow = (c as WorkConstraintsTracker).track(spec)
                        val listener = e as OnConstraintsStateChangedListener
                        b = 1
                        if (suspend { flow.collect { listener.onConstraintsStateChanged(spec, it) } }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            16 -> {
                // Kind 16: c is the create-order presenter, d the chosen point, and e the Context
                // used for the fallback address.
                val point = d as GeoPoint
                val presenter = c as CreateOrderPresenter
                val value: Any?
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        presenter.viewState.showAddressSaveProgress()
                        val repository = presenter.mapRepository
                        b = 1
                        value = W7.F_2.k((repository.scope as kotlinx.coroutines.CoroutineScope).coroutineContext, app.balance.PultCoroutineTask(repository, LatLngPoint(point.latitude, point.longitude), null, 5), this)
                        if (value === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> value = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val response = value as GeocodeResponse
                presenter.viewState.hideProgress()
                // The first geocoded address is used. When there is none, addressFor builds an
                // address from the point.
                var address = response.addresses.firstOrNull()
                if (address == null) {
                    address = CreateOrderPresenter.addressFor(e as Context, point)
                }
                val points = presenter.draft.points
                // The new point goes right after the last non-extra point, ahead of any trailing
                // extras. For [A, B, X extra], the index is 1 and the point is inserted at 2. With
                // no non-extra point, or an empty list, the index is -1 and the point is appended.
                val index = points.indexOfLast { !it.isExtra }
                points.add(if (index != -1) index + 1 else points.size, RoutePoint(address, true, true))
                presenter.refreshAddresses()
                return Unit
            }

            17 -> {
                // Kind 17: the presenter in e holds all the inputs. Label 1 resumes after the card
                // hold and label 2 after the save, and label 2 skips the hold step entirely.
                val presenter = e as OrderParkingsPresenter
                val parkings = presenter.parkingList
                val value: Any?
                if (b == 2) {
                    value = result.getOrThrow()
                } else {
                    var holdValue: Any? = null
                    var holdRequested = false
                    when (b) {
                        0 -> {
                            result.getOrThrow()
                            presenter.viewState.showProgress()
                            // A hold is considered only for card payment. total adds the count of
                            // each item that is not selected; selected items add 0.
                            if (presenter.currentParking == PaymentType.CARD) {
                                var total = 0
                                for (parking in parkings as ArrayList<ParkingItem>) {
                                    total += if (parking.isSelected) 0 else parking.count
                                }
                                val counted = presenter.selectedZoneId
                                val held = presenter.selectedParkingId
                                // The hold runs only when both ids are present and total is above
                                // counted. The amount is held - counted + total, so held 500,
                                // counted 300 and total 400 give 600. Otherwise holdRequested
                                // stays false and the save follows directly.
                                if (held != null && counted != null && total > counted) {
                                    val amount = held - counted + total
                                    val interactor = presenter.parkingSettings
                                    val orderId = presenter.lastUpdateTime
                                    val paymentId = presenter.selectedIndex ?: -1
                                    // c and d are cleared before each suspension, because this
                                    // body keeps its inputs on the presenter rather than in the
                                    // captures.
                                    c = null
                                    d = null
                                    b = 1
                                    holdValue = suspend { interactor.sendBankCardHold(orderId, paymentId, amount) }.startCoroutineUninterceptedOrReturn(this)
                                    if (holdValue === COROUTINE_SUSPENDED) {
                                        return COROUTINE_SUSPENDED
                                    }
                                    holdRequested = true
                                }
                            }
                        }
                        1 -> {
                            holdValue = result.getOrThrow()
                            holdRequested = true
                        }
                        else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // A failed hold hides progress, shows the resolved or default error, and ends
                    // without saving the parkings.
                    if (holdRequested) {
                        val holdResponse = holdValue as HoldResponse
                        if (!holdResponse.isSuccess()) {
                            presenter.viewState.hideProgress()
                            val view = presenter.viewState
                            val error = holdResponse.error
                            val message = error?.let { presenter.dispatcherProvider.resolveErrorMessage(it) }
                                ?: presenter.dispatcherProvider.getDefaultErrorMessage()
                            view.showMessage(message)
                            return Unit
                        }
                    }
                    val repository = presenter.parkingRepository
                    val orderId = presenter.lastUpdateTime
                    c = null
                    d = null
                    b = 2
                    val call: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { OrderActionCoroutine(3, orderId, repository, parkings, null).invokeSuspend() }
                    value = W7.F_2.k(repository.dispatchers.coroutineContext, call, this)
                    if (value === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                val response = value as ParkingsResponse
                presenter.viewState.hideProgress()
                val success = response.isSuccess()
                val error = response.error
                if (success) {
                    // On success, hasPendingZones is set and pageIndex takes totalCount. The total
                    // is added to the matching order if one is found, and then the view closes.
                    presenter.hasPendingZones = true
                    presenter.pageIndex = response.totalCount
                    val order = presenter.parkingSource.findOrder(presenter.lastUpdateTime)
                    order?.addParkingPrice(response.totalCount)
                    presenter.viewState.close()
                } else {
                    val codeError = error as? CodeError
                    // AVAILABLE_ONLY_THROUGH_LOGIST gets its own error view. Any other error,
                    // including a failure with no typed code, shows a resolved or default message.
                    if (codeError?.code == ErrorCode.AVAILABLE_ONLY_THROUGH_LOGIST) {
                        presenter.viewState.showSetParkingsError()
                    } else {
                        val view = presenter.viewState
                        val message = error?.let { presenter.dispatcherProvider.resolveErrorMessage(it) }
                            ?: presenter.dispatcherProvider.getDefaultErrorMessage()
                        view.showMessage(message)
                    }
                }
                return Unit
            }

            18 -> {
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 18: c is the collecting scope, d the downstream collector and e the
                        // channel flow. A producer coroutine starts ATOMIC in the scope's context
                        // combined with the flow's context and fills a channel built from the
                        // flow's capacity and overflow policy. emitAll then drains that channel
                        // into the collector.
                        val scope = c as kotlinx.coroutines.CoroutineScope
                        val collector = d as kotlinx.coroutines.flow.FlowCollector<Any?>
                        val channelFlow = e as kotlinx.coroutines.flow.internal.ChannelFlow<Any?>
                        val context = channelFlow.context
                        val bufferSize = channelFlow.capacity
                        // A capacity of -3 is replaced by -2 before the channel is built, and
                        // every other capacity is used as is.
                        val produceSize = if (bufferSize == -3) -2 else bufferSize
                        val policy = channelFlow.onBufferOverflow
                        val start = kotlinx.coroutines.CoroutineStart.ATOMIC
                        val block = channelFlow.collectToFun
                        val channel = kotlinx.coroutines.channels.Channel<Any?>(produceSize, policy)
                        val producerContext = scope.newCoroutineContext(context)
                        val producer = kotlinx.coroutines.channels.ProducerCoroutine(producerContext, channel)
                        producer.start(start, producer, block)
                        b = 1
                        val emitted = suspend { collector.emitAll(producer) }.startCoroutineUninterceptedOrReturn(this)
                        if ((if (emitted !== COROUTINE_SUSPENDED) Unit else emitted) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            19 -> {
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // Kind 19: the block in e runs each time the lifecycle in d reaches
                        // STARTED and is cancelled when the lifecycle drops below it, all on
                        // Main.immediate. The body completes only when repeatOnLifecycle returns,
                        // which happens once the lifecycle is destroyed.
                        val scope = c as kotlinx.coroutines.CoroutineScope
                        val dispatcher = kotlinx.coroutines.Dispatchers.Main.immediate
                        val lifecycle = d as androidx.lifecycle.Lifecycle
                        val block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { lifecycle.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED, e as suspend kotlinx.coroutines.CoroutineScope.() -> Unit) }
                        b = 1
                        if (W7.F_2.k(dispatcher, block, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            20 -> return c(result)
            21 -> return d(result)
            22 -> return e(result)
            23 -> return h(result)
            24 -> return j(result)
            25 -> return k(result)
            26 -> return l(result)
            27 -> return m(result)
            28 -> return n(result)

            else -> {
                val value: Any?
                when (b) {
                    0 -> {
                        result.getOrThrow()
                        // Fallback kind: d is the repository and e the status whose code is sent
                        // under the key status. The result of sendRequest is returned as is, so
                        // COROUTINE_SUSPENDED passes upward and a resume at label 1 returns the
                        // response.
                        val repository = d as WorkRepository
                        val type = MethodType.CHANGE_STATUS
                        val params = ApiResult.toRequest(repository, type)
                        params.putInt("status", (e as DriverStatus).code)
                        c = null
                        b = 1
                        value = TcpRequestHandler.sendRequest(d as WorkRepository, type, params, null, false, 0L, 0, 0L, this, 124)
                    }
                    1 -> value = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return value
            }
        }
    }

    /**
     * Kind 14: c is the ProducerScope from create's value, d supplies the network request through
     * a(), and e's field a is the connectivity manager. The object built by Q2.F_2 from timeoutJob
     * and the producer is handed to the network callbacks and is also invoked directly on the
     * failure path.
     */
    private fun b(result: Result<Any?>): Any? {
        when (b) {
            0 -> {
                result.getOrThrow()
                val producer = c as kotlinx.coroutines.channels.ProducerScope<Any?>
                val request = (d as P2.f_2).a()
                // With no network request to watch, the producer's channel is closed and nothing is
                // registered.
                if (request == null) {
                    producer.channel.close()
                    return Unit
                }
                // timeoutJob is started in the producer's scope with a ConstraintWatchBlock before
                // any callback is registered.
                val timeoutJob = W7.F_2.h(producer, null, null, ConstraintWatchBlock(e as U2.f_2, producer, null, 25), 3)
                val onConstraintState = Q2.F_2(1, timeoutJob, producer)
                val unregister: Function0<*>
                // From Android R, one shared default-network callback serves every request.
                // Entries live in U2.i.c, keyed by onConstraintState. The callback is registered
                // only when the map goes from empty to holding one entry, and this happens under
                // the U2.i.b lock so two producers cannot both register it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val sharedCallback = U2.i.a
                    val connectivityManager = (e as U2.f_2).a
                    synchronized(U2.i.b) {
                        val requests = U2.i.c as MutableMap<Any?, Any?>
                        val empty = requests.isEmpty()
                        requests.put(onConstraintState, request)
                        if (empty) {
                            androidx.work.Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController register shared callback")
                            connectivityManager.registerDefaultNetworkCallback(sharedCallback)
                        }
                    }
                    // unregister is built from the key, the manager and the shared callback.
                    // awaitClose below runs it when the producer closes.
                    unregister = androidx.fragment.app.n_2(onConstraintState, connectivityManager, sharedCallback, 2)
                } else {
                    // Below Android R, each producer registers its own callback for its request.
                    val connectivityManager = (e as U2.f_2).a
                    val callback = U2.e_2(onConstraintState)
                    val registered = Ref.BooleanRef()
                    try {
                        androidx.work.Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController register callback")
                        connectivityManager.registerNetworkCallback(request, callback)
                        registered.element = true
                    } catch (ex: RuntimeException) {
                        val name = ex.javaClass.name
                        // Only exceptions whose class name ends in TooManyRequestsException are
                        // absorbed: they are logged and reported as an unmet constraint through
                        // onConstraintState, and registered stays false. Any other
                        // RuntimeException propagates out of the body.
                        if (!name.endsWith("TooManyRequestsException")) {
                            throw ex
                        }
                        androidx.work.Logger.get().debug(NetworkConstraintLog.TAG, "NetworkRequestConstraintController couldn't register callback", ex)
                        onConstraintState.invoke(network.UnmetConstraint(7))
                    }
                    // registered records whether the registration succeeded and goes, with the
                    // manager and the callback, into the unregister action.
                    unregister = U2.d_2(registered, connectivityManager, callback)
                }
                val closeAction = unregister as () -> Unit
                b = 1
                // unregister runs when the producer's channel closes. Label 1 is only reached after
                // awaitClose resumes.
                if (suspend { producer.awaitClose(closeAction) }.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Kind 20: d is the key manager and e the login. The body returns true only when the server
     * accepts the exchange and sends a non-empty key and session id. Errors inside the exchange
     * are logged and give false rather than propagating.
     */
    private fun c(result: Result<Any?>): Any? {
        val manager = d as KeyManager
        val failures = manager.failures
        val storage = manager.storage
        val tag = manager.tag
        val logger = manager.logger
        // The label check sits outside the try, so an invalid label throws instead of returning
        // false.
        if (b != 0 && b != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        if (b == 0) {
            result.getOrThrow()
        }
        // generated is the Boolean that is returned. failure holds one Throwable to log at the
        // end, coming from either the exchange or the clock update.
        var generated = false
        var failure: Throwable? = null
        try {
            val keys: Toolkit
            val value: Any?
            if (b != 0) {
                keys = c as Toolkit
                value = result.getOrThrow()
            } else {
                // A fresh Toolkit(25) supplies the base and the modulus. If no secret is present,
                // one is generated as a 512-bit probable prime. The public value is base^secret
                // mod modulus, and it is sent as decimal text together with the base, the modulus
                // and the login.
                keys = Toolkit(25)
                val base = keys.base as BigInteger
                val authApi = manager.authApi
                val baseText = base.toString()
                val modulusText = keys.modulus().toString()
                if (keys.secret as BigInteger? == null) {
                    keys.secret = BigInteger.probablePrime(512, SecureRandom())
                }
                val secret = keys.secret as BigInteger
                val publicKey = base.modPow(secret, keys.modulus())
                val publicText = publicKey.toString()
                val login = e as String
                // The Toolkit is kept in c across the suspension, so the shared value computed
                // after a resume uses the same secret that produced the public value.
                c = keys
                b = 1
                value = suspend { authApi.requestKeyExchange(baseText, modulusText, publicText, login) }.startCoroutineUninterceptedOrReturn(this)
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            val response = value as KeyResponse
            val success = response.isSuccess()
            val sessionId = response.sessionId
            val serverKey = response.serverKey
            if (success) {
                // A successful response with an empty key or session id returns false but still
                // updates the server clock.
                if (serverKey.length > 0 && sessionId.length > 0) {
                    // On a usable answer, failures is reset to 0. The shared value
                    // serverKey^secret mod modulus is hashed with md5Hex and becomes the session
                    // key in both the manager and the storage.
                    failures.set(0)
                    val serverPublic = BigInteger(serverKey)
                    if (keys.secret as BigInteger? == null) {
                        keys.secret = BigInteger.probablePrime(512, SecureRandom())
                    }
                    val secret = keys.secret as BigInteger
                    val sharedText = serverPublic.modPow(secret, keys.modulus()).toString()
                    val hashed = Hashes.md5Hex(sharedText)
                    manager.sessionKey = hashed
                    storage.sessionKey = hashed
                    manager.sessionId = sessionId
                    storage.sessionId = sessionId
                    val currentTimeMillis = System.currentTimeMillis()
                    // lifetime is treated as seconds: 3600 gives an expiry of now plus 3,600,000
                    // ms, which is written to both the manager and the storage.
                    val expiresAt = response.lifetime * 1000 + currentTimeMillis
                    manager.expiresAt = expiresAt
                    storage.expiresAt = expiresAt
                    logger.write(tag, "generateKey Ok")
                    generated = true
                } else {
                    generated = false
                }
                // A failing clock update is kept in failure and logged, but generated stays true.
                try {
                    ServerClock.update(response.serverTime)
                } catch (ex: Throwable) {
                    failure = ex
                }
            } else {
                val error = response.error
                // A MessageError is only logged. Otherwise -407 resets the manager to
                // expiredState, -406 and -405 reset it to invalidState, and any other code logs
                // and increments failures.
                if (error is MessageError) {
                    logger.write(tag, "generateKey Error, " + error.text)
                } else {
                    val code = response.code
                    when (code) {
                        -407, -406, -405 -> manager.reset(if (code == -407) manager.expiredState else manager.invalidState)
                        else -> {
                            logger.write(tag, "generateKey Error")
                            failures.incrementAndGet()
                        }
                    }
                }
                generated = false
            }
        } catch (ex: Throwable) {
            // Any exception from the request or from reading the response, a ClassCastException
            // included, turns the result into false and has its message logged.
            generated = false
            failure = ex
        }
        if (failure != null) {
            logger.write(tag, "generateKey " + failure.message)
        }
        return generated
    }

    /**
     * Kind 21: b is the field position, c the fragment, d the file and e the bitmap. A position
     * outside the list, or a field that is not an image field, changes nothing. An image field
     * gets the file's absolute path and the bitmap, and then only that row is redrawn.
     */
    private fun d(result: Result<Any?>): Any? {
        val position = b
        result.getOrThrow()
        val fragment = c as PhotosFragment
        val item = fragment.getFields()?.getOrNull(position)
        if (item is app.form.ImageField) {
            item.text = (d as File).absolutePath
            item.bitmap = e as Bitmap
            fragment.adapter?.notifyItemChanged(position)
        }
        return Unit
    }

    /**
     * Kind 22: e is the service. The pending command, the queued events and the last state go out
     * in one statistics call, and a successful response is passed to the order notifier.
     */
    private fun e(result: Result<Any?>): Any? {
        val value: Any?
        when (b) {
            0 -> {
                result.getOrThrow()
                // pending is checked without the lock and then again inside it. If another thread
                // took the command in between, payload is empty while name keeps the value read
                // before the lock. Taking the command resets the fields to empty and false.
                val payload: String?
                val name: String?
                if (PendingCommand.pending) {
                    name = PendingCommand.name
                    payload = synchronized(PendingCommand) {
                        if (PendingCommand.pending) {
                            val pendingPayload = PendingCommand.payload
                            PendingCommand.payload = ""
                            PendingCommand.pending = false
                            PendingCommand.name = ""
                            pendingPayload
                        } else {
                            ""
                        }
                    }
                } else {
                    // With no pending command, both payload and name are null, unlike the empty
                    // payload left by a lost race.
                    payload = null
                    name = null
                }
                val repository = (e as BaseService).pultApiRepository
                val events = StatsCollector.events
                // The event list is copied before the shared list is cleared, so the copy that is
                // sent is separate from the shared list.
                val list = events.toList()
                events.clear()
                val last = StatsCollector.lastState
                // The last state is copied with 1 as its second value. With no recorded state,
                // state is null.
                val state = if (last != null) {
                    StateRecord(last.id, 1, last.time, last.label)
                } else {
                    null
                }
                // enabled is true only when the mode is StatsMode.ENABLED.
                val enabled = StatsConfig.mode.value == StatsMode.ENABLED
                c = null
                d = null
                b = 1
                value = W7.F_2.k(
                    (repository.scope as kotlinx.coroutines.CoroutineScope).coroutineContext,
                    StatisticsCall(repository, list, payload, name, state, enabled, null),
                    this
                )
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> value = result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val response = value as MainResponse
        if (response.isSuccess()) {
            (e as BaseService).orderNotifier.handleResponse(response)
        }
        return Unit
    }

    private fun h(result: Result<Any?>): Any? {
        // Kind 23: c is the scope given to create, d the messaging processor, and e the token,
        // which is sent together with the app's version code.
        val processor = d as MessagingProcessor
        val scope = c as kotlinx.coroutines.CoroutineScope
        val value: Any?
        when (b) {
            0 -> {
                result.getOrThrow()
                val repository = processor.driverRepository
                val token = e as String
                val version = AppInfo.versionCode()
                // The scope is put back in c before suspending, because the isActive check after
                // the response reads it from there.
                c = scope
                b = 1
                val send: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { repository.sendToken(version, token) }
                value = W7.F_2.k(repository.dispatchers.coroutineContext, send, this)
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> value = result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val response = value as BaseResponse
        // When the scope is no longer active, the response is dropped: no log, and tokenRetryCount is left
        // unchanged.
        if (!scope.isActive) {
            return Unit
        }
        if (response.isSuccess()) {
            Logger.log("MessagingProcessor", "sendTokenImp Ok")
            // Only success resets tokenRetryCount and stamps the last operation time.
            processor.tokenRetryCount = 0
            AppSettings.lastOperationTime.set(System.currentTimeMillis())
        } else {
            Logger.log("MessagingProcessor", "sendTokenImp Error")
        }
        return Unit
    }

    private fun j(result: Result<Any?>): Any? {
        // Kind 24: c is the auto registration presenter, and d and e are the phone and the code;
        // either may be null and is then sent as an empty string. With validationPending, the
        // registration call runs through label 1; otherwise the status query runs through label 2.
        // Both paths lead to the same handling.
        val presenter = c as RegistrationAutoPresenter
        val response: AutoStatusResponse
        when (b) {
            0 -> {
                result.getOrThrow()
                presenter.viewState.showAutoFullscreenProgress()
                if (presenter.validationPending) {
                    val repository = presenter.preferences
                    val phone = d as String?
                    val phoneText = phone ?: ""
                    val code = e as String?
                    val codeText = code ?: ""
                    val cardId = presenter.dataHolder.cityId
                    b = 1
                    val call: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { RegisterCall(repository, phoneText, codeText, cardId, 2).execute() }
                    val value = W7.F_2.k(
                        repository.dispatchers.coroutineContext,
                        call,
                        this
                    )
                    if (value === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    response = value as AutoStatusResponse
                } else {
                    val repository = presenter.preferences
                    b = 2
                    val call: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { StatusCall(repository, 1).execute() }
                    val value = W7.F_2.k(repository.dispatchers.coroutineContext, call, this)
                    if (value === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    response = value as AutoStatusResponse
                }
            }
            1 -> response = result.getOrThrow() as AutoStatusResponse
            2 -> response = result.getOrThrow() as AutoStatusResponse
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        presenter.viewState.hideAutoFullscreenProgress()
        val application = response.application
        val fields = response.fields
        val status = response.status
        Logger.log("RegistrationActivity", "load_application_status " + application + " " + status)
        if (response.isSuccess()) {
            presenter.config.setChoiceOptions(response.formConfig)
            presenter.details = response.details
            // The status is mapped by ordinal. Ordinals 1 to 4 map directly, and 5 applies the
            // mismatches and gives NEED_FIXING. Any other ordinal, 0 included, gives
            // WAITING_FOR_CHECK when hasRequiredFields(fields) is true; otherwise
            // removeFieldsByIds(fields) runs and the state is NEED_FIXING.
            val state = when (status.ordinal) {
                1 -> ApplicationState.PASSED
                2 -> ApplicationState.REJECTED
                3 -> ApplicationState.BANNED
                4 -> ApplicationState.NEW_APPLICATION
                5 -> {
                    presenter.config.applyValues(response.mismatches)
                    ApplicationState.NEED_FIXING
                }
                else -> {
                    if (presenter.config.hasRequiredFields(fields)) {
                        ApplicationState.WAITING_FOR_CHECK
                    } else {
                        presenter.config.removeFieldsByIds(fields)
                        ApplicationState.NEED_FIXING
                    }
                }
            }
            presenter.status = state
            // The car application counts as sent only after a validation call whose state is
            // neither NEW_APPLICATION nor UNKNOWN.
            if (presenter.validationPending
                && state != ApplicationState.NEW_APPLICATION
                && state != ApplicationState.UNKNOWN
            ) {
                presenter.repository.carApplicationSent = true
            }
            // The offer to register a car appears only after a plain status load, with autoOpen
            // set and a new application.
            if (!presenter.validationPending && presenter.autoOpen && presenter.status == ApplicationState.NEW_APPLICATION) {
                presenter.viewState.showOfferToRegisterCar()
            }
            presenter.updateForm()
        } else {
            val error = response.error
            val codeError = error as? CodeError
            val code = codeError?.code
            // The card-not-initialised and wrong-SMS-code errors only refresh the form. Any other
            // failure, including one with no typed code, shows the load error.
            if (code != ErrorCode.REGISTRATION_CARD_NOT_INIT && code != ErrorCode.REGISTRATION_SMS_CODE_INCORRECT) {
                presenter.viewState.showLoadApplicationStatusError()
            } else {
                presenter.updateForm()
            }
        }
        return Unit
    }

    private fun k(result: Result<Any?>): Any? {
        // Kind 25: c is the driver registration presenter, and d and e are the phone and the code,
        // both cast as non-null strings.
        val presenter = c as RegistrationDriverPresenter
        val value: Any?
        when (b) {
            0 -> {
                result.getOrThrow()
                presenter.viewState.showFullscreenProgress()
                val repository = presenter.remoteEmploymentRepository
                val phone = d as String
                val code = e as String
                val cardId = presenter.dataHolder.cityId
                b = 1
                val call: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { RegisterCall(repository, phone, code, cardId, 1).execute() }
                value = W7.F_2.k(
                    repository.dispatchers.coroutineContext,
                    call,
                    this
                )
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> value = result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val response = value as DriverStatusResponse
        presenter.viewState.hideFullscreenProgress()
        val application = response.application
        val fields = response.fields
        val status = response.status
        Logger.log("RegistrationActivity", "load_application_status, " + application + " " + status)
        if (response.isSuccess()) {
            presenter.config.setChoiceOptions(response.formConfig)
            // As in the auto flow, ordinal 3 maps to BANNED.
            val state = when (status.ordinal) {
                1 -> ApplicationState.PASSED
                2 -> ApplicationState.REJECTED
                3 -> ApplicationState.BANNED
                4 -> ApplicationState.NEW_APPLICATION
                5 -> {
                    presenter.config.applyValues(response.mismatches)
                    ApplicationState.NEED_FIXING
                }
                else -> {
                    if (presenter.config.hasRequiredFields(fields)) {
                        ApplicationState.WAITING_FOR_CHECK
                    } else {
                        presenter.config.removeFieldsByIds(fields)
                        ApplicationState.NEED_FIXING
                    }
                }
            }
            presenter.registrationStatus = state
            // The driver application counts as sent for WAITING_FOR_CHECK, NEED_FIXING, PASSED and
            // REJECTED. BANNED and NEW_APPLICATION leave the setting unchanged.
            if (state == ApplicationState.WAITING_FOR_CHECK
                || state == ApplicationState.NEED_FIXING
                || state == ApplicationState.PASSED
                || state == ApplicationState.REJECTED
            ) {
                presenter.settings.driverApplicationSent = true
            }
            presenter.showNextStep()
        } else {
            val error = response.error
            val codeError = error as? CodeError
            val code = codeError?.code
            // For other failures, a resolvable message is shown first, followed by the load error.
            // The two listed codes instead clear the login, phone, password and SMS code, set the
            // city id to -1 in both the holder and the preferences, and then move to the next
            // step.
            if (code != ErrorCode.REGISTRATION_CARD_NOT_INIT && code != ErrorCode.REGISTRATION_SMS_CODE_INCORRECT) {
                var message: String? = null
                if (error != null) {
                    message = presenter.apiErrorUtils.resolveErrorMessage(error)
                }
                if (message != null) {
                    presenter.viewState.showErrorMessage(message)
                }
                presenter.viewState.loadApplicationStatusError()
            } else {
                val data = presenter.dataHolder
                data.login = null
                val prefs = data.preferences
                prefs.phone = null
                data.password = null
                prefs.smsCode = null
                data.cityId = -1
                prefs.cityId = -1
                presenter.showNextStep()
            }
        }
        return Unit
    }

    private fun l(result: Result<Any?>): Any? {
        // Kind 26: d is the repository and e the phone, sent as SET_DRIVER_PHONE2. Kind 1 starts
        // this body and receives its response.
        val repository = d as DriverRepository
        val value: Any?
        when (b) {
            0 -> {
                result.getOrThrow()
                val type = MethodType.SET_DRIVER_PHONE2
                val params = ApiResult.toRequest(repository, type)
                params.putString("phone", e as String)
                b = 1
                value = TcpRequestHandler.sendRequest(repository, type, params, null, false, 0L, 0, 0L, this, 124)
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> value = result.getOrThrow()
            2 -> {
                // Label 2 resumes after the cache step and returns the response saved in c, not
                // the result of the cache step.
                val saved = c as MainResponse
                result.getOrThrow()
                return saved
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val response = value as MainResponse
        if (response.isSuccess()) {
            // Only a successful response triggers the cache step. The key is built from
            // DRIVER_INFO and the driver id, and the response waits in c across the suspension.
            val key = CacheKeys.createDetails(MethodType.DRIVER_INFO, (repository.repositoryArgumentsProvider as AccountSettings).getDriverId())
            c = response
            b = 2
            if (W7.F_2.k(CacheStore.cacheScope.coroutineContext, DispatchedSuspendLambda(key, null, 26), this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        // A failed response, or a cache step that finishes without suspending, returns the
        // response directly.
        return response
    }

    private fun m(result: Result<Any?>): Any? {
        // Kind 27: d is the repository and e the list of points. The raw request result is
        // returned from both the immediate path and the resumed path.
        val repository = d as GeozoneRepository
        if (b != 0) {
            if (b != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            return result.getOrThrow()
        }
        result.getOrThrow()
        val type = MethodType.SET_GEOZONE_AREA
        // Entries that are not LatLngPoint are dropped. The points (55.7, 37.6) and (55.8, 37.5)
        // become 55.7:37.6;55.8:37.5.
        val params = ApiResult.toRequest(repository, type)
        // Points are sent as "lat:lon" joined with ";", as GeozoneRepository.saveGeozone sends them.
        params.putString("geozone", (e as List<*>).filterIsInstance<LatLngPoint>().joinToString(";") { "${it.latitude}:${it.longitude}" })
        c = null
        b = 1
        val value = TcpRequestHandler.sendRequest(d as GeozoneRepository, type, params, null, false, 0L, 0, 0L, this, 124)
        if (value === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return value
    }

    private fun n(result: Result<Any?>): Any? {
        if (b != 0) {
            if (b != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            return result.getOrThrow()
        }
        result.getOrThrow()
        // Kind 28: c is the repository, d is the interview id sent as _id, and e is the answers
        // text sent as answ. The raw request result is returned.
        val repository = c as InterviewRepository
        val type = MethodType.INTERVIEW_SEND_ANSWERS
        val params = ApiResult.toRequest(repository, type)
        params.putString("_id", d as String)
        params.putString("answ", e as String)
        b = 1
        val value = TcpRequestHandler.sendRequest(repository, type, params, null, false, 0L, 0, 0L, this, 124)
        if (value === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return value
    }
}
