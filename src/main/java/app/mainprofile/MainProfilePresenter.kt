/*
 * Drives the driver's main profile screen. It builds a MainProfileViewState, keeps it current from
 * several published flows and listeners, and turns menu clicks into one-off screen events. onInit
 * must run first: it registers the message and order listeners, collects the bus, balance, SOS and
 * radius flows in this presenter's scope, and starts the header, priority and update-check loads.
 * onDestroy removes the two listeners. State changes go through requireState and emitValue as
 * copies, while navigation and dialogs go out through submitEvent. Badge flags for menu items are
 * gathered by scheduleBadgeUpdate and handed to a main-looper Handler after a one-second debounce.
 */
package app.mainprofile

import app.geozone.GeozoneHelper

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import app.background.AppUpdateChecker
import app.callbacks.MessageRouter
import app.common2.AppLinks
import app.common2.AppStrings
import app.common2.AppFeature
import app.common2.FeatureGate
import app.coroutine.PultSettings
import app.driver.BreakRules
import app.driver.DriverBalanceHolder
import app.settings2.DriverHomeAddress
import app.settings2.DriverStatePublisher
import app.settings2.FeatureState
import app.settings2.SyncWorker
import app.settings2.WorkStatusManager
import app.driver.settings.InterviewReason
import app.driver.settings.MessageCounter
import app.driver.settings.MessageListener
import app.coroutines.CoroutineLauncher
import app.coroutines.SuspendTask
import app.coroutines3.DispatchingSuspendLambda
import app.events.ServiceEvent
import app.driver.settings.RadiusState
import app.driver.settings.DriverProfileRate
import app.orders.SessionActionLambda
import events.ClientEvent
import events.PhoneChangedEvent
import app.settings3.SettingsEntity
import common.SupportChannel
import app.driverrating.DriverRatingManager
import app.order.adapter.ItemInfo
import app.order3.ConfigInfo
import app.order3.Order
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.orders4.BalanceService
import app.orders4.WorkRepository
import app.presenter.StateViewModel
import app.settings.AppSettings
import app.settings.LocationRatingPreference
import app.status.DriverStatus
import app.status.ServiceCity
import app.util4.ErrorMessageMapper
import events.EventBus
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Implements MessageListener so that unread-count changes reach onMessagesChanged. Implements
 * LoadingCallback so that order loading reports arrive through showLoading, showData and
 * hideLoading.
 */
class MainProfilePresenter(
    val inAppUpdateManager: AppUpdateChecker,
    val videoInstructionInteractor: VideoInstructionInteractor,
    internal val driverRepository: BalanceService,
    val apiErrorUtils: ErrorMessageMapper,
    ratingHelper: DriverRatingManager,
    val geozoneHelper: GeozoneHelper,
    val breakHelper: SyncWorker,
    private val executingOrdersHelper: ExecutingOrdersHelper,
    val workRepository: WorkRepository,
    val driverBalanceHelper: DriverBalanceHolder,
    private val pultSettings: PultSettings,
) : StateViewModel<MainProfileViewState>(), MessageListener, LoadingCallback {

    companion object {

        /**
         * Copies the three rating fields into the given state from the rating manager and the
         * saved preference, reading the AP flag as 0 when it has no value. All other fields stay
         * as given.
         */
        fun withRatingState(state: MainProfileViewState): MainProfileViewState = state.copy(
                apRating = DriverRatingManager.ratingApFlag.getOrDefault(0),
                rating = LocationRatingPreference.loadRating(),
                ratingLevel = DriverRatingManager.ratingLevel)
    }

    private val badgesMessageWhat = 12

    /** The badge message code, for the handler callback that receives the debounced payload. */
    val updateBadgeWhat: Int get() = badgesMessageWhat
    /**
     * Runs on the main looper, so badge payloads reach their receiver on the UI thread. Its
     * messages carry badgesMessageWhat and are removed and reposted by scheduleBadgeUpdate.
     */
    private val badgesHandler = Handler(Looper.getMainLooper(), MessageRouter(this, 6))
    /** The payload of the last badge message posted; calls while it is pending start from it. */
    private var pendingBadges = HashMap<ItemInfo, Boolean>()
    /**
     * Set by menu item 10. While it is active, a further click on that item returns at once, so
     * only one orders request runs at a time.
     */
    var ordersJob: Job? = null
    var pendingJob: Job? = null
    var timerJob: Job? = null
    /**
     * Guards menu item 17 the same way: a click while requestSos is still running does nothing.
     */
    var sosJob: Job? = null
    var breakJob: Job? = null
    /** The priority load started from the screen; a new one starts only when this one is over. */
    var priorityJob: Job? = null
    /**
     * Read as the badge flag for the ItemInfo at ordinal 32 whenever scheduleBadgeUpdate handles
     * that item.
     */
    var badgesVisible = false

    override fun onInit() {
        MessageCounter.instance.addListener(this)
        ObserverSingleton.instance.addListener(this)
        // These collectors live in this presenter's coroutine scope, not in the two listener lists
        // that onDestroy clears.
        EventBus.events().onEach(::onEventReceived).launchIn(this)
        driverBalanceHelper.balanceFlow.onEach(::onDriverBalanceChanged).launchIn(this)
        DriverStatePublisher.stateFlow.onEach(::onSosStateChanged).launchIn(this)
        RadiusState.flow.onEach(::onDriversProfRateChanged).launchIn(this)
        // Loads the profile header. The same call runs again on a phone change in updateProfile.
        launch {
            SessionActionLambda(this@MainProfilePresenter, false, false, 2).invoke(this)
        }
        launch {
            refreshPriority()
        }
        // The store's answer lights the update item's badge.
        launch {
            DispatchingSuspendLambda(this@MainProfilePresenter, null, 9).invoke(this)
            scheduleBadgeUpdate(arrayListOf(ItemInfo.UPDATE))
        }
    }

    /**
     * Three cases are checked in order. A published ENABLED state gives SosStateActive even when
     * the settings hide the button. Otherwise the button is available unless menuHideSosButton is
     * set, in which case it is hidden.
     */
    fun withSosState(state: MainProfileViewState): MainProfileViewState = state.copy(
            sosState = if (DriverStatePublisher.stateFlow.value == FeatureState.ENABLED) {
                SosStateActive
            } else if (!pultSettings.currentSettings().menuHideSosButton) {
                SosStateAvailable
            } else {
                SosStateHidden
            })

    /**
     * Bus events are handled in a coroutine of this presenter, not inside the collector; the
     * service's events (a rating change, saved settings, a publisher's news) go to SuspendTask 14.
     */
    fun onEventReceived(event: ClientEvent) {
        if (event is ServiceEvent) {
            CoroutineLauncher.launch(this, null, null, SuspendTask(event, this, null, 14), 3)
        }
        // Every event, whether a service event or not, also goes to updateProfile, which acts only
        // on a phone change.
        launch { updateProfile(event) }
    }

    /** A new driver balance replaces the shown one. */
    fun onDriverBalanceChanged(balance: Int) {
        emitValue(requireState().copy(driverBalance = balance))
    }

    /** A published SOS state change re-reads the SOS state. */
    fun onSosStateChanged(state: FeatureState) {
        emitValue(withSosState(requireState()))
    }

    /**
     * The league place is shown only when a radius is saved and the league feature is on;
     * otherwise the shared default replaces it. The priority is reloaded after the new state.
     */
    fun onDriversProfRateChanged(rate: DriverProfileRate) {
        if (RadiusState.hasSavedRadius() && FeatureGate.isFeatureEnabled(AppFeature.DRIVERS_LEAGUE)) {
            emitValue(requireState().copy(profRateState = PointOffset(rate.group, rate.place)))
        } else {
            emitValue(requireState().copy(profRateState = DefaultGestureListener.instance))
        }
        launch { refreshPriority() }
    }

    /** A changed phone number of the driver reloads the profile header. */
    suspend fun updateProfile(event: ClientEvent) {
        if (event is PhoneChangedEvent) {
            SessionActionLambda(this, false, false, 2).invoke(this)
        }
    }

    /** Loads the priority totals again. */
    suspend fun refreshPriority() {
        StateUpdateCoroutine(this, 1).run()
    }

    /** An active SOS is switched off; otherwise the driver is asked to confirm switching it on. */
    suspend fun requestSos() {
        if (requireState().sosState == SosStateActive) {
            StateUpdateCoroutine(this, 4).run()
        } else {
            submitEvent(ShowInfoDialog)
        }
    }

    /**
     * Turns a menu click into an event or a guarded action. Items 35 to 37 are accepted and
     * ignored, and an ordinal past 37 throws NoWhenBranchMatchedException.
     */
    fun onItemClicked(item: ItemInfo) {
        // Menu items are matched by their position in ItemInfo
        when (item.ordinal) {
            0 -> submitEvent(OpenGfMotivation)
            1 -> submitEvent(OpenPreOrders)
            2 -> submitEvent(OpenIlsOrders)
            3 -> submitEvent(OpenAuctionOrders)
            4 -> submitEvent(OpenLeague)
            5 -> submitEvent(OpenPaidShifts)
            6 -> submitEvent(OpenBalance)
            7 -> submitEvent(OpenViolations)
            8 -> submitEvent(OpenNewMotivation)
            9 -> submitEvent(OpenAppSettings)
            10 -> {
                if (ordersJob?.isActive == true) {
                    return
                }
                ordersJob = launch { workRepository.requestOrders() }
            }
            11 -> {
                val status = WorkStatusManager.status
                // Only these five statuses can go on. For example, BY_ROUTE shows the not-free
                // error before the home address is even checked.
                if (status != DriverStatus.SELECTION_ORDER && status != DriverStatus.CONDITIONALLY_FREE
                    && status != DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE && status != DriverStatus.ONLY_CASH
                    && status != DriverStatus.ONLY_NON_CASH
                ) {
                    submitEvent(ShowMessageEvent(AppStrings.notFreeStatusError))
                } else if (DriverHomeAddress.address == null) {
                    submitEvent(SetHomeAddressEvent())
                } else {
                    submitEvent(ShowConfirmDialog)
                }
            }
            12 -> submitEvent(OpenFuelCards)
            13 -> submitEvent(OpenHeatMaps)
            14 -> submitEvent(OpenPartnersShops)
            15 -> {
                // Unread invites block this only outside CONDITIONALLY_FREE. With invites pending
                // and that status, the check falls through to the break rules.
                if (MessageCounter.unreadInvites > 0
                    && WorkStatusManager.status != DriverStatus.CONDITIONALLY_FREE
                ) {
                    submitEvent(ShowMessageEvent(AppStrings.pendingRequestsError))
                } else if (!BreakRules.isBreakAllowed()) {
                    submitEvent(ShowMessageEvent(AppStrings.breakUnavailableError))
                } else {
                    submitEvent(OpenCreateOrder)
                }
            }
            16 -> submitEvent(OpenStatistics)
            17 -> {
                if (sosJob?.isActive == true) {
                    return
                }
                sosJob = launch { requestSos() }
            }
            18 -> {
                // The checks run in order: no current order, then an order of type
                // ConfigInfo.NONE, then a status other than client in car, by route or at
                // unloading. Only an order that passes all three opens the screen.
                val order = executingOrdersHelper.currentOrder()
                if (order == null) {
                    submitEvent(ShowMessageEvent(AppStrings.noExecutingOrderError))
                } else if (order.quanetroType == ConfigInfo.NONE) {
                    submitEvent(ShowMessageEvent(AppStrings.orderActionUnavailableError))
                } else if (WorkStatusManager.status != DriverStatus.CLIENT_IN_CAR
                    && WorkStatusManager.status != DriverStatus.BY_ROUTE
                    && WorkStatusManager.status != DriverStatus.AT_UNLOADING
                ) {
                    submitEvent(ShowMessageEvent(AppStrings.orderStageError))
                } else {
                    submitEvent(OpenQuanetro)
                }
            }
            19 -> submitEvent(OpenBalanceTransfer)
            20 -> submitEvent(OpenPolls)
            21, 22 -> {
                // Builds one option per enabled channel with its unread count. The first channel
                // uses savedCount, the second always 0, and the third the unread support messages;
                // any further channel ordinal throws. Both items open the same options dialog,
                // titled with the clicked item's title.
                val options = pultSettings.currentSettings().supportChannels().map { channel ->
                    val count = when (channel.ordinal) {
                        0 -> MessageCounter.savedCount
                        1 -> 0
                        2 -> MessageCounter.unreadSupportMessages.toInt()
                        else -> throw NoWhenBranchMatchedException()
                    }
                    ContactOption(channel, count)
                }
                submitEvent(ShowContactOptionsEvent(options, item.title))
            }
            23 -> submitEvent(OpenFaqEvent())
            24 -> submitEvent(UrlEvent(AppLinks.GF_CHATBOT.url, false))
            25 -> {
                // The city falls back to "0" when unset. Only the two listed city ids map to an
                // image; any other city gives 0 and no event.
                val city = AppSettings.getString("DRIVER_CITY", "0")!!
                val imageRes = when (city) {
                    ServiceCity.PRIMARY.id -> 2131231403
                    ServiceCity.SECONDARY.id -> 2131231402
                    else -> 0
                }
                if (imageRes != 0) {
                    submitEvent(ShowImageEvent(imageRes))
                }
            }
            26 -> {
                val items = com.bumptech.glide.c_2.getDriverBookItems(videoInstructionInteractor)
                // When no instructions are returned, the click has no effect.
                if (items.isNotEmpty()) {
                    submitEvent(VideoInstructionsAction(items))
                }
            }
            27 -> submitEvent(OpenTordeRel)
            28 -> submitEvent(UrlEvent(AppLinks.GF_TTN.url, false))
            29 -> submitEvent(UrlEvent(AppLinks.GF_BRING_CLIENT.url, false))
            30 -> {
                val cityLinks = pultSettings.currentSettings().appConfiguration
                val city = AppSettings.getString("DRIVER_CITY", "0")!!
                // A city id that does not parse as a number becomes -1, and the driver type
                // defaults to 1. A null link leaves the click without effect.
                val url = cityLinks.findChannelName(city.toIntOrNull() ?: -1, AppSettings.getInt("DRIVER_TYPE", 1))
                if (url != null) {
                    submitEvent(UrlEvent(url, false))
                }
            }
            31 -> submitEvent(OpenAchievementsEvent())
            32 -> submitEvent(OpenUpgrade)
            33 -> {
                val url = pultSettings.currentSettings().driverTestersMessengerLink
                // An empty messenger link in the settings makes the click do nothing.
                if (url.isNotEmpty()) {
                    submitEvent(UrlEvent(url, false))
                }
            }
            34 -> submitEvent(ShowLogoutDialog)
            35, 36, 37 -> {
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Builds a payload of ItemInfo to badge flag for the given items and posts it after a second.
     * An empty list returns at once and leaves any pending post as it is.
     */
    fun scheduleBadgeUpdate(messages: ArrayList<ItemInfo>) {
        if (messages.isEmpty()) {
            return
        }
        // A pending update's items are carried over into a new map, so a map already handed to
        // the handler is never changed.
        val payload = if (badgesHandler.hasMessages(badgesMessageWhat)) HashMap(pendingBadges) else HashMap()
        pendingBadges = payload
        // Menu items are matched by their position in ItemInfo
        for (message in messages) {
            // Each flag is read from the counters at call time, so a carried-over item keeps its
            // earlier value unless it appears again. Ordinals not listed add no entry, yet they
            // still restart the one-second delay.
            when (message.ordinal) {
                1 -> payload[message] = MessageCounter.unreadAlerts > 0
                2 -> payload[message] = MessageCounter.unreadNotices > 0
                3 -> payload[message] = MessageCounter.unreadGroupMessages > 0
                32 -> payload[message] = badgesVisible
                20 -> payload[message] = MessageCounter.unreadMessages > 0
                // Both support items are flagged if either the unread support messages or
                // savedCount is above zero. For example, savedCount 2 with no unread messages
                // still lights them.
                21, 22 -> payload[message] = MessageCounter.unreadSupportMessages > 0 || MessageCounter.savedCount > 0
                else -> {
                }
            }
        }
        // Debounce: the badge updates within a second are delivered together
        with(badgesHandler) {
            // Cancel any pending update before posting its payload again. For example, three calls
            // within 1000 ms deliver one payload with the items of all three, one second after the
            // last call.
            removeMessages(badgesMessageWhat)
            sendMessageDelayed(obtainMessage(badgesMessageWhat, payload), 1_000)
        }
    }

    /**
     * Unregisters from the two listener lists joined in onInit. The flow collectors are not
     * touched here.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        MessageCounter.instance.removeListener(this)
        ObserverSingleton.instance.removeListener(this)
    }

    /**
     * The start of loading and a new order each become a screen event, sent from a coroutine in
     * this scope. hideLoading has nothing to do.
     */
    override fun showLoading() {
        launch { submitEvent(OrdersChangedEvent) }
    }

    override fun showData(order: Order) {
        launch { submitEvent(StartNewOrderEvent) }
    }

    override fun hideLoading() {}

    /**
     * Maps the changed reasons to menu items, and both support-message reasons add the same two
     * items. When no listed reason is present, the list stays empty and scheduleBadgeUpdate
     * returns without posting.
     */
    override fun onMessagesChanged(what: List<InterviewReason>) {
        val pendingMessages = arrayListOf<ItemInfo>()
        if (what.contains(InterviewReason.ILS_ORDERS)) {
            pendingMessages.add(ItemInfo.ILS_ORDERS_POOL)
        }
        if (what.contains(InterviewReason.PRE_ORDERS)) {
            pendingMessages.add(ItemInfo.PRE_ORDERS_POOL)
        }
        if (what.contains(InterviewReason.NOT_PASSED_INTERVIEWS)) {
            pendingMessages.add(ItemInfo.INTERVIEWS)
        }
        if (what.contains(InterviewReason.AUCTION_ORDERS)) {
            pendingMessages.add(ItemInfo.ORDERS_AUCTION)
        }
        if (what.contains(InterviewReason.NOT_READED_SUPPORT_MESS)
            || what.contains(InterviewReason.NEW_LOGIST_CHAT_MESSAGES)
        ) {
            pendingMessages.add(ItemInfo.WRITE_US)
            pendingMessages.add(ItemInfo.CONTACT_US)
        }
        scheduleBadgeUpdate(pendingMessages)
    }

    /**
     * Header, balance, league place and SOS state start as null and are filled later by the loads
     * and flows from onInit. The other values are read once from settings, feature flags and
     * rating storage, with a missing priority total or AP rating read as 0.
     */
    override fun createInitialState(): MainProfileViewState = MainProfileViewState(
            headerState = null,
            driverBalance = null,
            isApRatingVisible = FeatureGate.isFeatureEnabled(AppFeature.DRIVERS_RATING_AP),
            apRating = DriverRatingManager.ratingApFlag.getOrDefault(0),
            isRatingVisible = FeatureGate.isFeatureEnabled(AppFeature.DRIVERS_RATING),
            rating = LocationRatingPreference.loadRating(),
            ratingLevel = DriverRatingManager.ratingLevel,
            profRateState = null,
            sosState = null,
            totalPrioritySeconds = AppSettings.priorityTotal.getOrDefault(0),
            totalPriorityPercent = AppSettings.priorityTotalProc.getOrDefault(0),
            isLoadingProgressVisible = false,
            isBreakButtonProgressVisible = false,
            badges = mapOf(),
    )
}

/** The ways to contact support that the settings switch on, in [SupportChannel] order. */
private fun SettingsEntity.supportChannels(): List<SupportChannel> = listOfNotNull(
        SupportChannel.LOGIST.takeIf { contactUsChatLogist },
        SupportChannel.OKK.takeIf { contactUsChatOkk },
        SupportChannel.FEEDBACK.takeIf { contactUsCommonQuestions },
)
