/*
 * Runs one of many small background bodies as a suspend function of a CoroutineScope, chosen by an
 * integer kind, with the receiver and argument cast to the types that kind expects. Most kinds
 * emit a single event into a view model's or service's shared flow. Others loop until their scope
 * is cancelled (chat polling, radar polling, ticking) or feed a ProducerScope for constraint
 * tracking. Kinds 16 and 17 cooperate: the polling loop launches a fresh kind 16 instance for each
 * fetch, and both share the chat poller's lastMessageId and message map. A kind paired with
 * receivers of the wrong type fails with ClassCastException at the cast.
 */
package app.background

import addresses.AddressesViewModel
import android.app.Activity
import android.location.Address
import android.net.Uri
import android.os.Build
import android.os.Message
import android.os.RemoteException
import android.util.Log
import androidx.datastore.preferences.core.edit
import app.data.result.StatusResult as ApiResult
import app.coroutines3.DispatchingSuspendLambda
import chat.ChatPoller
import work.constraints.controllers.ConstraintController
import constraints.ControllerListener
import content.PanelItem
import counters.CounterRefresher
import details.DetailsViewModel
import details.EntryEvent
import entries.Entry
import events.GroupSelectedEvent
import events.OptionSelectedEvent
import filters.ZoneFilter
import geo.GeoPoint
import geocoding.AddressListener
import geocoding.AddressResolver
import geometry.GeoCircles
import items.ItemsViewModel
import app.driver.track.FraudDetector as MockLocationReporter
import quanetro.MultiActionCoroutine
import app.log.AppLog
import messaging.MessageActor
import com.google.firebase.messaging.RemoteMessage
import network.NetworkConstraintLog
import network.UnmetConstraint
import panels.PanelEvent
import panels.PanelViewModel
import remote.NotificationData as PushEvent
import RadarLocationService as RadarPoller
import app.api.response.CountResponse
import responses.OptionalCountResponse
import app.api.response.KeyedResultsResponse as PartnersResponse
import app.pritenia.PriteNiaStopped as RideIdEvent
import app.pritenia.PriteNiaHelper
import ru.alneria.sdk.Logger
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter
import screens.Group
import screens.GroupsViewModel
import screens.Option
import screens.OptionsViewModel
import app.camera.CountViewHolder as PermissionRequester
import service.PushNotification
import service.SessionLifecycleClient
import sessiondeps.SessionDependencies
import settings.SettingsCache
import app.messages.OrderStatusFragment
import app.common2.OrderAction
import storage.AddressStore
import store.MigrationScope
import support.GeocoderCompat
import support.MessageTimeComparator
import support.SessionDatastore
import support.SessionDatastore.Companion.dataStore
import sync.PeriodicUpdater
import tgf.platform.messaging.google.MessagingService
import app.notification.AppNotificationManager as Ticker
import trackers.TrackerLog
import ui.UiEvent
import app.rawinfo.InstallStateData as InstallProgress
import androidx.work.Logger as WorkLog
import zones.ZoneController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlin.random.Random
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Background coroutine bodies. The kind selects which suspend function runs;
 * receiver and argument are the values it works on.
 */
class BackgroundCoroutine(
    private val kind: Int,
    private val receiver: Any?,
    private val argument: Any?,
) : suspend (CoroutineScope) -> Unit {
    /** The compiled suspend-lambda form: receiver, argument, the unused continuation, then the kind. */
    constructor(receiver: Any?, argument: Any?, continuation: Continuation<*>?, kind: Int) : this(kind, receiver, argument)

    /** The same form for a body that takes only a receiver. */
    constructor(receiver: Any?, continuation: Continuation<*>?, kind: Int) : this(kind, receiver, null)

    /** Runs the body of this kind in [scope]; its result, if any, is dropped. */
    override suspend fun invoke(scope: CoroutineScope) {
        // Every kind's result, including the address from kind 26 and the Unit from emits, is
        // discarded here.
        runKind(scope)
    }

    /**
     * The casts are not checked for generic element types; only the outer class is verified at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun runKind(scope: Any?): Any? = when (kind) {
        0 -> reportInstallState(receiver as InstallProgress, argument as AppUpdateChecker)
        1 -> updateSessionId(receiver as SessionDatastore, argument as String)
        2 -> sendLifecycleMessages(receiver as SessionLifecycleClient, argument as ArrayList<Message>)
        // The roles are reversed here: the receiver is the value and the argument is the flow it
        // is emitted into.
        3 -> (argument as MutableSharedFlow<InstallProgress>).emit(receiver as InstallProgress)
        4 -> reloadSettings(argument as SettingsCache)
        5 -> (receiver as ItemsViewModel).items.emit(argument as ArrayList<*>)
        // The scope passed to invoke is used only to stop early if the coroutine was cancelled
        // during the delay.
        6 -> refreshCounter(scope as CoroutineScope, argument as CounterRefresher)
        7 -> {
            // The report goes to support as a message titled with the event; no city is sent.
            MultiActionCoroutine(3, (receiver as MockLocationReporter).supportRepository, -1,
                argument as String,
                "\u0412\u043a\u043b\u044e\u0447\u0438\u043b \u043f\u043e\u0434\u043c\u0435\u043d\u0443 \u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442",
                null, null).invoke()
            // The call's own result is dropped so this branch yields Unit.
            Unit
        }
        8 -> showZonesAround(receiver as ZoneController, argument as GeoPoint)
        9 -> (receiver as ZoneController).filter.emit(argument as ZoneFilter)
        10 -> (receiver as DetailsViewModel).events.emit(EntryEvent(argument as Entry))
        11 -> delayAndSync(scope as CoroutineScope, argument as PeriodicUpdater)
        12 -> (receiver as PriteNiaHelper).waitingLock.emit(RideIdEvent(argument as Long))
        13 -> saveAddresses(receiver as ArrayList<*>, argument as AddressesViewModel)
        14 -> (receiver as OptionsViewModel).events.emit(OptionSelectedEvent(argument as Option))
        15 -> (receiver as GroupsViewModel).events.emit(GroupSelectedEvent(argument as Group))
        16 -> listenOnce(receiver as ChatPoller, argument as String)
        17 -> loadAfterDelay(scope as CoroutineScope, argument as ChatPoller)
        18 -> {
            // This kind requires the scope passed to invoke to be a MigrationScope, not an
            // ordinary CoroutineScope.
            com.bumptech.glide.c_2.invokeAllCollectingErrors(argument as List<*>, scope as MigrationScope)
            Unit
        }
        19 -> runActor(argument as MessageActor)
        // The receiver is converted through PushNotification.from rather than cast.
        20 -> publishPush(PushNotification.from(receiver), argument as RemoteMessage)
        21 -> pollRadar(argument as RadarPoller)
        22 -> tickWhileActive(scope as CoroutineScope, receiver as Ticker)
        23 -> requestNotificationPermission(receiver as PermissionRequester, argument as Activity)
        24 -> (receiver as PanelViewModel).events.emit(PanelEvent(argument as PanelItem))
        25 -> reportNetworkTimeout(argument as ProducerScope<Any?>)
        26 -> resolveAddress(receiver as AddressResolver, argument as GeoPoint)
        27 -> collectState(scope as ProducerScope<Any?>, argument as ConstraintController)
        28 -> resetButtons(receiver as OrderStatusFragment, argument as OrderAction)
        else -> changePartner(receiver as ChangePartnerPresenter, argument as String)
    }

    /**
     * Errors are logged only for status 6; every status, including 6, is then emitted to
     * installStatus.
     */
    private suspend fun reportInstallState(state: InstallProgress, controller: AppUpdateChecker) {
        val status = state.status
        if (status == 6) {
            val errorCode = state.errorCode
            val errorName = when (errorCode) {
                0 -> "error_unknown"
                1 -> "no_error"
                2 -> "error_api_not_available"
                4 -> "error_download_not_present"
                5 -> "error_install_not_allowed"
                6 -> "error_install_unavailable"
                7 -> "error_internal_error"
                8 -> "error_invalid_request"
                10 -> "no_error_partially_allowed"
                else -> "unknown_$errorCode"
            }
            // For code 2 the logged text is "install_error_code_error_api_not_available".
            val message = "install_error_code_$errorName"
            controller.logger.log(APP_UPDATE_TAG, message)
        }
        controller.installStatus.emit(status)
    }

    private suspend fun updateSessionId(datastore: SessionDatastore, sessionId: String) {
        try {
            // The edit block runs as one atomic update of the preferences; only IOException is
            // caught, so other failures reach the caller.
            datastore.context.dataStore.edit { preferences ->
                preferences[SessionDatastore.SESSION_ID] = sessionId
            }
        } catch (e: IOException) {
            Log.w("FirebaseSessionsRepo", "Failed to update session Id: $e")
        }
    }

    /**
     * Sends at most two lifecycle messages: the latest of code 2 and the latest of code 1 from the
     * list.
     */
    private suspend fun sendLifecycleMessages(client: SessionLifecycleClient, list: ArrayList<Message>) {
        // When no subscriber is registered, or none has data collection enabled, nothing is sent
        // or queued.
        val subscribers = SessionDependencies.getRegisteredSubscribers()
        if (subscribers.isEmpty()) {
            Log.d(
                "SessionLifecycleClient",
                "Sessions SDK did not have any dependent SDKs register as dependencies. Events will not be sent."
            )
        } else if (subscribers.values.none { it.isDataCollectionEnabled }) {
            Log.d(
                "SessionLifecycleClient",
                "Data Collection is disabled for all subscribers. Skipping this Event"
            )
        } else {
            // Missing codes are dropped by filterNotNull, and the comparator orders the remaining
            // messages by time before they are sent.
            mutableListOf(client.getLatestByCode(list, 2), client.getLatestByCode(list, 1))
                .filterNotNull()
                .sortedWith(MessageTimeComparator())
                .forEach { message ->
                    if (client.service != null) {
                        try {
                            Log.d("SessionLifecycleClient", "Sending lifecycle ${message.what} to service")
                            client.service?.send(message)
                        } catch (e: RemoteException) {
                            Log.w("SessionLifecycleClient", "Unable to deliver message: ${message.what}", e)
                            // A failed delivery is queued for later instead of being lost.
                            client.queueMessage(message)
                        }
                    } else {
                        client.queueMessage(message)
                    }
                }
        }
    }

    private suspend fun reloadSettings(cache: SettingsCache) {
        // first() takes one snapshot of the stored preferences, suspending until one is available.
        val preferences = cache.dataStore.data.first()
        cache.updateSessionConfigs(preferences.toPreferences())
    }

    private suspend fun refreshCounter(scope: CoroutineScope, refresher: CounterRefresher) {
        // Waits half a second and returns without loading if the scope was cancelled meanwhile.
        delay(500L)
        if (!scope.isActive) {
            return
        }
        val repository = refresher.repository
        // The load runs in the repository's own scope context, not the caller's.
        val result: ApiResult = withContext(repository.scope.coroutineContext) {
            repository.loadCount()
        }
        // A null count, or a result of any other type, leaves the counter unchanged.
        if (result is OptionalCountResponse) {
            val count = result.count
            if (count != null) {
                refresher.setCount(count.toInt())
            }
        } else if (result is CountResponse) {
            refresher.setCount(result.count)
        }
        // The timestamp is updated whatever the load returned.
        refresher.lastUpdate = System.currentTimeMillis()
    }

    private suspend fun showZonesAround(controller: ZoneController, point: GeoPoint) {
        // The configured radius is in meters, the circle is built in kilometers
        val points = GeoCircles.around(point, controller.settings.current().searchRadius / 1000.0)
        controller.showZones(5, points)
    }

    private suspend fun delayAndSync(scope: CoroutineScope, updater: PeriodicUpdater) {
        // Two minutes is 120000 ms; update(1) runs at most once per invocation.
        delay(TimeUnit.MINUTES.toMillis(2L))
        if (scope.isActive) {
            updater.update(1)
        }
    }

    private suspend fun saveAddresses(addedAddresses: ArrayList<*>, viewModel: AddressesViewModel) {
        // An empty list skips storing but the UI event 14 is still emitted.
        if (addedAddresses.isNotEmpty()) {
            AddressStore.save(addedAddresses)
        }
        viewModel.state.emit(UiEvent(14))
    }

    private suspend fun listenOnce(chat: ChatPoller, chatId: String) {
        // Fetches only messages after lastMessageId; on failure nothing changes, so the next poll
        // repeats the same request.
        val response = chat.api.getMessages(chatId, chat.lastMessageId)
        val success = response.isSuccess()
        val messages = response.messages
        if (success) {
            // The id advances on every successful response, even one with no messages.
            chat.lastMessageId = response.lastMessageId
            if (messages.isNotEmpty()) {
                for (message in messages) {
                    // Messages are keyed by id, so a repeated message overwrites its earlier copy.
                    chat.messages[message.id] = message
                }
                // The UI callback is launched on uiScope so this fetch does not wait for it.
                chat.uiScope.launch { chat.onNewMessages(response) }
            }
        }
    }

    private suspend fun loadAfterDelay(scope: CoroutineScope, chat: ChatPoller) {
        // The first check comes 5 s after start, then about every 10 s: at 5 s, 15 s, 25 s and so
        // on, as long as the scope is active.
        delay(5_000L)
        while (scope.isActive) {
            val chatId = chat.chatId
            if (!chatId.isNullOrEmpty()) {
                AppLog.d("OKKChat", "check_new_messages ${chat.lastMessageId}")
                // Each fetch is a separate kind 16 coroutine in chat.scope; the loop does not wait
                // for it before sleeping again.
                chat.scope.launch { BackgroundCoroutine(16, chat, chatId).invoke(this) }
            } else {
                // Without a chat id nothing is fetched and the chat state is reset instead.
                chat.resetChat()
            }
            delay(10_000L)
        }
    }

    private suspend fun runActor(actor: MessageActor) {
        val remainingMessages = actor.remainingMessages
        // Throws IllegalStateException unless at least one message is counted as pending.
        check(remainingMessages.get() > 0)
        // Processes exactly as many messages as the counter allows: a count of 3 means three
        // receives, ending when the decrement reaches zero. ensureActive stops the loop between
        // messages once the actor's scope is cancelled, and receive suspends until a message is
        // queued.
        do {
            actor.scope.ensureActive()
            actor.consumeMessage(actor.messageQueue.receive())
        } while (remainingMessages.decrementAndGet() != 0)
    }

    private suspend fun publishPush(notification: PushNotification, message: RemoteMessage) {
        val notifications = MessagingService.notifications
        val title = notification.title
        val body = notification.body
        val imageUrl = notification.imageUrl
        // A missing image URL gives a null URI rather than a parse failure.
        val uri = if (imageUrl != null) Uri.parse(imageUrl) else null
        val data = message.data
        notifications.emit(PushEvent(title, body, uri, data))
    }

    private suspend fun pollRadar(poller: RadarPoller) {
        // The attempt counter drives the backoff and is reset after each successful poll.
        var attempt = 0
        while (poller.isRunning) {
            try {
                poller.poll()
                attempt = 0
                delay(poller.interval)
            } catch (e: Exception) {
                // Cancellation is rethrown so stopping the coroutine is not treated as a polling
                // error.
                if (e is CancellationException) {
                    throw e
                }
                Logger.w("Error during Radar polling", e)
                poller.onError(e)
                // Exponential backoff capped at a minute, with +-10% jitter and at least a second
                val backoff = (2.0.pow(attempt++) * 1000L).toLong().coerceAtMost(60000L)
                val withJitter = (backoff + ((Random.nextDouble() * 2 - 1) * (backoff * 0.1)).toLong())
                    .coerceAtLeast(1000L)
                delay(withJitter)
            }
        }
    }

    private suspend fun tickWhileActive(scope: CoroutineScope, ticker: Ticker) {
        while (scope.isActive) {
            // Each tick is launched in defaultScope, so a slow tick does not delay the next one.
            ticker.defaultScope.launch { ticker.tick() }
            delay(1000L)
        }
    }

    private suspend fun requestNotificationPermission(requester: PermissionRequester, activity: Activity) {
        // The result is only logged; nothing here reacts to a refusal.
        val result = requester.requestPermissions(activity, arrayOf("android.permission.POST_NOTIFICATIONS"))
        AppLog.d("PultPerm", "result $result")
    }

    private suspend fun reportNetworkTimeout(producer: ProducerScope<Any?>) {
        // After waiting one second it reports the constraint as unmet. trySend does not suspend,
        // and its result is not checked.
        delay(1000L)
        WorkLog.get().debug(
            NetworkConstraintLog.TAG,
            "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
        )
        producer.trySend(UnmetConstraint(7))
    }

    /**
     * On API 33 and above the geocoder answers through a listener that resumes the continuation
     * later. Below that, the lookup runs inline with a maximum of one result. A missing geocoder,
     * an empty result or any thrown Throwable yields null.
     */
    private suspend fun resolveAddress(resolver: AddressResolver, point: GeoPoint): Address? =
        suspendCoroutine { continuation ->
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val geocoder = resolver.geocoder
                    if (geocoder != null) {
                        GeocoderCompat.getFromLocation(
                            geocoder, point.latitude, point.longitude, AddressListener(continuation)
                        )
                    } else {
                        continuation.resume(null)
                    }
                } else {
                    val geocoder = resolver.geocoder
                    val fromLocation = geocoder?.getFromLocation(point.latitude, point.longitude, 1)
                    continuation.resume(fromLocation?.firstOrNull())
                }
            } catch (e: Throwable) {
                continuation.resume(null)
            }
        }

    private suspend fun collectState(producer: ProducerScope<Any?>, controller: ConstraintController) {
        val listener = ControllerListener(controller, producer)
        val tracker = controller.tracker
        // Registration happens under the tracker's lock; adding a listener that is already present
        // returns false, and then nothing else happens.
        synchronized(tracker.lock) {
            if (tracker.listeners.add(listener)) {
                // The first listener starts tracking with the current system state
                if (tracker.listeners.size == 1) {
                    // The system state is read and tracking started only when the first listener
                    // arrives; later listeners reuse the stored state.
                    tracker.state = tracker.readSystemState()
                    WorkLog.get().debug(
                        TrackerLog.TAG,
                        tracker.javaClass.simpleName + ": initial state = " + tracker.state
                    )
                    tracker.startTracking()
                }
                // A new listener receives the current state at once instead of waiting for the
                // next change.
                listener.onConstraintChanged(tracker.state)
            }
        }
        // Suspends until the producer's channel is closed, then unregisters the listener.
        producer.awaitClose { controller.tracker.removeListener(listener) }
    }

    private suspend fun resetButtons(fragment: OrderStatusFragment, info: OrderAction) {
        // The button is activated before the sync; loading indicators are hidden on all fields
        // only after syncData returns.
        OrderStatusFragment.activateButton(fragment, info)
        // The buttons are reset only after the break sync returns.
        fragment.interactor.syncData()
        for (button in fragment._fields) {
            button.hideLoading()
        }
    }

    private suspend fun changePartner(presenter: ChangePartnerPresenter, code: String) {
        presenter.viewState.showSearchProgress()
        val repository = presenter.partnerRepository
        // The search runs on the repository's IO dispatcher through DispatchingSuspendLambda kind
        // 27, and its result is cast to ApiResult.
        val result: ApiResult = withContext(repository.dispatchers.io) {
            DispatchingSuspendLambda(repository, code, null, 27).invoke(this) as ApiResult
        }
        presenter.viewState.hideSearchProgress()
        // Both success and the partners response type are required; a successful result of another
        // type is handled as an error.
        if (result.isSuccess() && result is PartnersResponse) {
            presenter.viewState.hideSearchProgress()
            val partners = result.results
            // An empty partner list shows the message box instead of the list.
            if (partners.isNotEmpty()) {
                presenter.viewState.showPartners(partners)
            } else {
                presenter.viewState.showMessageBox()
            }
        } else {
            val error = result.error
            // Without an error object the default error message is shown.
            val message = error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                ?: presenter.apiErrorUtils.getDefaultErrorMessage()
            presenter.viewState.showWarning(message)
        }
    }

    companion object {
        /**
         * Tag used when install error codes are logged in reportInstallState.
         */
        const val APP_UPDATE_TAG = "app_update"
    }
}
