/*
 * Reacts to one server result on behalf of a WorkEventCoordinator, with the integer kind given at
 * construction choosing what to do. Kind 0 forwards the listed response types to the owner and
 * then reacts to the update-required and unauthorized error codes. Kind 1 opens a status-change
 * screen for a FlowEmitLambdaPayload, and kind 2 opens the offer screen for an OfferLink. Any
 * other kind routes the result by its runtime type into settings, status refreshes, screens,
 * sounds and stored messages. The dispatch path relaunches this same class on owner.mainScope with
 * kind 2 for an OfferLink and kind 1 for a FlowEmitLambdaPayload, which is what makes the casts in
 * those two paths hold.
 */
package app.common

import app.order3.OrderSource
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.os.Build
import android.os.SystemClock
import app.maps.util.AppType
import apptype.ServiceType
import app.entries.ChatType
import app.order.OrderStatusHelper
import app.time.TrueTimeClock
import app.driver.track.OrderTimerAction as OrderCloseTask
import app.driver.settings.InterviewReason
import app.driver.settings.MessageCounter
import app.driver.settings.applyAutoFlags
import app.status.DriverStatus
import app.error.ErrorCode
import app.error.TypedException
import events.EventBus
import events.OrderCanceledEvent
import events.OrderClosedEvent
import app.common2.AppFeature
import app.common2.FeatureGate
import items.OrderIdItem
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import encoding.CountryLookupTask
import app.message.CategoryType
import app.message.ChatMessage
import app.message.CommandMessage
import app.message.MessageModel
import app.message.NoteMessage
import app.message.ReminderMessage as OrderCancelMessage
import app.message.OptionMessage as OrderChangeMessage
import app.coroutine3.FlowEmitLambda
import app.coroutine3.OrderSyncer as MessagesProcessor
import app.api.response.SettingsKindResponse
import app.order3.ConfigInfo as TaximeterType
import app.orders.OrderRefreshTask
import response.ArrivedResponse
import response.AutoModeDisabledResponse
import response.BlockedResponse
import response.BookOrderChangesResponse
import response.BookOrdersResponse
import response.BreakEndedResponse
import response.BreakStartedResponse
import response.ConfirmBookOrderResponse
import response.ConfirmOrderResponse
import events.CounterEvent
import app.api.response.DriverInfoResponse2
import response.EventPayload
import response.EventPayload2
import app.api.response.FlaggedResponse
import response.FlowEmitLambdaPayload
import response.IlsOrdersChangedResponse
import response.InfoMessageResponse
import response.InterviewsResponse
import response.LogoutResponse
import response.MessagesPayload
import response.NotificationsPayload
import response.OfferAcceptedResponse
import response.OfferLink
import response.OrderActionResponse
import response.OrderCompletedResponse
import response.OrderItemsResponse
import response.OrderRefusedResponse
import response.OrderTakenResponse
import app.api.response.OrderTypeResponse
import response.RadiusSettingsResponse
import response.RideClosedResponse
import response.RideStartedResponse
import response.RideStoppedResponse
import response.ShiftEndedResponse
import response.ShiftStartedResponse
import response.SmsCodeResponse
import response.SmsState
import response.StatusChangedResponse
import response.SyncRequestResponse
import response.TrackingSettingsResponse
import response.UnreadCountResponse
import app.api.response.ValueResponse2
import response.WaitingStartedResponse
import response.WaitingStateResponse
import app.data.result.ExtendedStatusResult
import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import stats.StatisticsLoadTask
import status.AutoMode
import status.AutoModeManager
import app.settings2.IgnoredOrders
import status.OrderLog
import app.settings2.SessionKey
import app.settings2.WorkStatusManager
import app.settings.AppSettings
import app.settings.DatabaseHolder
import storage.MessagesDao
import timer.TimerState
import tracking.LastOrderTracker
import app.util4.AppHelpers
import app.util4.NotificationHelper
import app.maps.util.DeliverySpec
import app.util4.Toaster
import app.utils.AppUtils

/**
 * Implements suspend (CoroutineScope) -> Unit, so an instance can be passed directly as the block
 * of launch, as dispatchMessage does. owner supplies context, scopes and helpers, message is the
 * result being handled, and kind selects the path.
 */
class MessageDispatchLambda(
    private val owner: WorkEventCoordinator,
    private val message: ExtendedStatusResult,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is never used and nothing inside suspends, so each path runs
     * synchronously in the coroutine that invokes it. Any kind other than 0, 1 or 2, negative
     * values included, goes to dispatchMessage.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> handleOpenUpgrade(owner.context)
            1 -> openStatusScreen()
            2 -> openOfferScreen()
            else -> dispatchMessage()
        }
    }

    // ── kind 0 ──────────────────────────────────────────────

    private fun handleOpenUpgrade(context: Context) {
        // Only the listed types are forwarded to owner.handleResponse. OrderTypeResponse, EventPayload
        // and OrderTakenResponse fall through to no-op. The error check below runs for every type.
        val event = message
        when (event) {
            is ConfirmOrderResponse, is MessagesPayload, is NotificationsPayload, is OrderRefusedResponse,
            is FlaggedResponse, is RideClosedResponse, is CounterEvent, is ArrivedResponse,
            is RideStartedResponse, is RideStoppedResponse, is ValueResponse2, is InfoMessageResponse,
            is SyncRequestResponse, is StatusChangedResponse, is AutoModeDisabledResponse,
            is DriverInfoResponse2, is InterviewsResponse, is BreakStartedResponse, is BreakEndedResponse,
            is RadiusSettingsResponse, is ShiftStartedResponse, is ShiftEndedResponse,
            is OrderActionResponse, is UnreadCountResponse, is SmsCodeResponse,
            is IlsOrdersChangedResponse, is OfferLink, is OfferAcceptedResponse, is BlockedResponse,
            is TrackingSettingsResponse, is WaitingStateResponse, is WaitingStartedResponse,
            is OrderCompletedResponse, is OrderItemsResponse, is LogoutResponse, is EventPayload2,
            is FlowEmitLambdaPayload, is BookOrdersResponse, is ConfirmBookOrderResponse,
            is BookOrderChangesResponse -> owner.handleResponse(event)
            else -> {}
        }

        // Runs after the forwarding above, so a forwarded message that also carries an error is
        // handled first and only then triggers the update screen or logout. An error that is null
        // or not a TypedException gives a null code and falls to the empty branch.
        val error = event.error as? TypedException
        when (error?.code) {
            // Opens the update screen with DeliverySpec.UPGRADE_APP and a third argument of 0.
            ErrorCode.NEED_UPDATE_APP ->
                AppHelpers.openUpdateScreen(context, DeliverySpec.UPGRADE_APP, 0)

            // Logs out with stopService = true, using this path's context.
            ErrorCode.UNAUTHORIZED ->
                owner.logoutInteractor.logout(context, stopService = true)

            else -> {}
        }
    }

    // ── kind 2 ──────────────────────────────────────────────

    private fun openOfferScreen() {
        // message is cast to OfferLink twice, so a kind-2 instance built around any other type
        // would throw ClassCastException. The only kind-2 instance is created in the OfferLink
        // branch of dispatchMessage. FLAG_ACTIVITY_NEW_TASK is needed because Android requires it
        // when an activity is started from a context that is not an Activity.
        val intent = Intent(owner.context, OfertaActivity::class.java)
            .putExtra("EXTRA_ID", (message as OfferLink).id)
            .putExtra("EXTRA_URL", (message as OfferLink).url)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        owner.context.startActivity(intent)
    }

    // ── kind 1 ──────────────────────────────────────────────

    private fun openStatusScreen() {
        val ctx = owner.context
        val coordinator = owner
        // workStatusHelper decides whether a status change may go ahead at all.
        val statusHelper = coordinator.workStatusHelper

        // A non-null blocking reason stops any status change, and that reason is the error text
        // shown.
        if (statusHelper.getLocationRestrictionError() == null) {
            // The current order decides which of the three screens opens.
            val order = coordinator.executingOrdersHelper.currentOrder()
            // A missing current order makes the left side null, and null != NONE is true. So with
            // no order this opens the quanetro rather than the paid-waiting or close-order
            // dialog.
            if (order?.quanetroType != TaximeterType.NONE) {
                val intent = Intent(ctx, QuanetroActivity::class.java)
                // Kind 1 is only created from the FlowEmitLambdaPayload branch of dispatchMessage,
                // so this cast holds there. The requested status travels to the screen as
                // EXTRA_SET_STATUS.
                intent.putExtra("EXTRA_SET_STATUS", (message as FlowEmitLambdaPayload).newStatus)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            } else if (coordinator.priteNiaHelper.enabled) {
                val intent = Intent(ctx, DialogWrapper::class.java)
                intent.putExtra("EXTRA_TYPE", "TYPE_NEED_STOP_PAID_WAITING")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            } else {
                val payload = message as FlowEmitLambdaPayload
                val intent = Intent(ctx, CloseOrderDialog::class.java)
                // putParcelableArrayListExtra takes an ArrayList, so payload.orders is copied into
                // one. The dialog gets both the orders and the requested status.
                intent.putParcelableArrayListExtra(
                    "EXTRA_ORDERS", ArrayList(payload.orders)
                )
                intent.putExtra("EXTRA_SET_STATUS", payload.newStatus)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }
        } else {
            val intent = Intent(ctx, DialogWrapper::class.java)
            intent.putExtra("EXTRA_TYPE", "TYPE_ERROR_DIALOG")
            // getLocationRestrictionError is called a second time here, and the text shown is
            // whatever this second call returns.
            val errorText = statusHelper.getLocationRestrictionError()
            intent.putExtra("EXTRA_ERROR_TEXT_STR", errorText)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }

    // ── kind 3+ : dispatchMessage ────────────────────────────

    private fun dispatchMessage() {
        val msg = message
        // Branches are tested top to bottom and the first type that matches wins, so each type
        // runs only one branch. A type that matches no branch and is not one of the three booking
        // responses at the end does nothing.
        when (msg) {
            is EventPayload ->
                owner.statusWatcher.handle(msg)

            is EventPayload2 ->
                owner.statusWatcher.handle(msg)

            is OrderTakenResponse, is OrderRefusedResponse, is ArrivedResponse, is RideStartedResponse,
            is RideStoppedResponse, is StatusChangedResponse, is BreakStartedResponse,
            is BreakEndedResponse, is ShiftStartedResponse, is ShiftEndedResponse ->
                WorkStatusManager.refresh()

            is MessagesPayload ->
                processMessages(msg)

            is NotificationsPayload ->
                showNotifications(msg)

            is OrderTypeResponse ->
                handleOrderType(msg)

            is FlaggedResponse ->
                handleFlagged(msg)

            is CounterEvent ->
                handleCounter(msg)

            is ValueResponse2 ->
                handleValue(msg)

            is InfoMessageResponse -> {
                // An empty text shows no toast.
                if (msg.message.length > 0) {
                    Toaster.show(owner.context, msg.message)
                }
            }

            is SyncRequestResponse ->
                owner.mainScope.launch(block = { OpenScreenAction(3, owner).run() })

            is AutoModeDisabledResponse -> {
                // The mode is set to DISABLED before the refresh is requested.
                AutoModeManager.set(AutoMode.DISABLED)
                WorkStatusManager.refresh()
            }

            is DriverInfoResponse2 -> {
                // Copies the driver profile from the response into settings: name and image code
                // under string keys, and terminal, car number and car model through their own
                // preferences.
                AppSettings.setString("DRIVER_FULL_NAME", msg.driverInfo.fullName)
                AppSettings.setString("DRIVER_IMG_CODE", msg.driverInfo.image_code)
                AppSettings.driverCategoryPref.setInt(msg.driverInfo.id_company_terminal)
                AppSettings.carNumberPref.setString(msg.driverInfo.autoNumber)
                AppSettings.carModelPref.setString(msg.driverInfo.autoModel)
                val autoType = msg.driverInfo.type_auto_id
                // A null type_auto_id is stored as -1. AppSettings.setInt and setLong take the
                // value first and the key second, the reverse of getLong(key, default).
                AppSettings.setInt(autoType ?: -1, "DRIVER_AUTO_TYPE")
            }

            is InterviewsResponse -> {
                val counter = MessageCounter.instance
                val notPassed = msg.notPassedCount
                // Stores and notifies only on a change. For example, a stored 2 and a received 2
                // does nothing, while a received 3 stores 3 and notifies listeners with
                // NOT_PASSED_INTERVIEWS.
                if (MessageCounter.notPassedInterviews != notPassed) {
                    MessageCounter.notPassedInterviews = notPassed
                    counter.notifyChanged(listOf(InterviewReason.NOT_PASSED_INTERVIEWS))
                }
            }

            is ConfirmOrderResponse -> {
                // On success a non-null orderId goes into LastOrderTracker only when it differs
                // from the tracked id, so updatedAt keeps the time that id was first seen.
                // confirmingOrderId is set either way, and the status is refreshed even when
                // orderId is null.
                if (msg.isSuccess()) {
                    val orderId = msg.orderId
                    if (orderId != null) {
                        val lastOrderId = LastOrderTracker.orderId
                        if (lastOrderId == null || lastOrderId != orderId) {
                            LastOrderTracker.orderId = orderId
                            LastOrderTracker.updatedAt = System.currentTimeMillis()
                        }
                        owner.ordersRepository.confirmingOrderId = orderId
                    }
                    WorkStatusManager.refresh()
                } else {
                    // message is the same object as msg. Among failures, only
                    // CONFIRM_ERROR_NEED_UPDATE_ORDER causes a refresh.
                    val error = message.error as? TypedException
                    if (error?.code == ErrorCode.CONFIRM_ERROR_NEED_UPDATE_ORDER) {
                        WorkStatusManager.refresh()
                    }
                }
            }

            is RadiusSettingsResponse -> {
                val controller = owner.apSettingsHolder
                val enabled = msg.settings.enabled
                val radius = msg.settings.radius
                // The enabled flag is written to the holder and the preference only when it
                // differs. The radius is saved every time, and applyAutoFlags then runs with both
                // received values.
                if (controller.enabled != enabled) {
                    controller.enabled = enabled
                    AppSettings.radiusEnabledPref.setBoolean(enabled)
                }
                controller.saveRadius(radius)
                controller.applyAutoFlags(enabled, radius)
            }

            is OrderActionResponse -> {
                // Only a result of 1 has any effect. The refresh comes first, then the order id is
                // converted with toLong to match LastOrderTracker.orderId and recorded with the
                // same only-if-different rule used for confirmed orders.
                if (msg.result == 1) {
                    WorkStatusManager.refresh()
                    val actionOrderId = msg.orderId
                    if (actionOrderId != null) {
                        val orderId = actionOrderId.toLong()
                        val lastOrderId = LastOrderTracker.orderId
                        if (lastOrderId == null || lastOrderId != orderId) {
                            LastOrderTracker.orderId = orderId
                            LastOrderTracker.updatedAt = System.currentTimeMillis()
                        }
                    }
                }
            }

            is UnreadCountResponse ->
                owner.badgeCounter.setCount(msg.count)

            is SmsCodeResponse -> {
                // These branches act only when IS_REGISTERED is true, which defaults to false.
                // SMS_SENT logs out and then opens EnterActivity with the confirm-policy flag.
                // SMS_SEND_WAIT only logs out, and any other state does nothing.
                if (msg.state == SmsState.SMS_SENT) {
                    if (AppSettings.getBoolean("IS_REGISTERED", false)) {
                        owner.logoutInteractor.logout(stopService = true)
                        // An exception from starting the screen is swallowed, so the logout above
                        // stays in effect even if the screen cannot open.
                        try {
                            owner.context.startActivity(
                                Intent(owner.context, EnterActivity::class.java)
                                    .putExtra("EXTRA_CONFIRM_POLICY_REQUIRED_BOOL", true)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        } catch (e: Exception) {
                        }
                    }
                } else if (msg.state == SmsState.SMS_SEND_WAIT && AppSettings.getBoolean("IS_REGISTERED", false)) {
                    owner.logoutInteractor.logout(stopService = true)
                }
            }

            is IlsOrdersChangedResponse -> {
                val job = owner.ilsOrdersJob
                // Starts a load only when no earlier load job exists or that job has finished. A
                // change notice that arrives while a load is active starts nothing new. The new
                // job is stored in owner.ilsOrdersJob, and that stored job is what the next notice
                // checks.
                if (job == null || !job.isActive) {
                    AppUtils.log("MainResponseWatcher", "load ils orders")
                    owner.ilsOrdersJob = owner.ilsScope.launch(block = { StartBaseServiceAction(0, owner).run() })
                }
            }

            is OfferLink -> {
                // The offer flags and URL are saved before the screen is launched, so the settings
                // already show a pending offer that must be accepted. OfferAcceptedResponse later
                // clears the need-accept flag.
                AppSettings.setBoolean("TEMP_OFERTA_EXISTS", true)
                AppSettings.setBoolean("TEMP_OFERTA_NEED_ACCEPT", true)
                AppSettings.setString("TEMP_OFERTA_URL", msg.url)
                // Relaunches this class with kind 2 on mainScope, which leads to openOfferScreen
                // with this OfferLink.
                owner.mainScope.launch(block = MessageDispatchLambda(owner, message, 2))
            }

            is OfferAcceptedResponse ->
                AppSettings.setBoolean("TEMP_OFERTA_NEED_ACCEPT", false)

            is BlockedResponse -> {
                val status = DriverStatus.BLOCKED
                // The driver state is set to BLOCKED, then shown with a string resource formatted
                // from the reason and the until value.
                WorkStatusManager.setDriverState(status)
                WorkStatusManager.showState(
                    status, owner.context.getString(2131951898, msg.reason, msg.until)
                )
            }

            is TrackingSettingsResponse -> {
                // Copies all seventeen tracking values into preferences. sendInterval and
                // minAccuracy apply in general, and moving, idle, busy, on-order and paused each
                // get a distance, an interval and an enabled flag.
                AppSettings.sendIntervalPref.setInt(msg.sendInterval)
                AppSettings.minAccuracyPref.setInt(msg.minAccuracy)
                AppSettings.movingDistancePref.setInt(msg.movingDistance)
                AppSettings.movingIntervalPref.setInt(msg.movingInterval)
                AppSettings.movingEnabledPref.setBoolean(msg.movingEnabled)
                AppSettings.idleDistancePref.setInt(msg.idleDistance)
                AppSettings.idleIntervalPref.setInt(msg.idleInterval)
                AppSettings.idleEnabledPref.setBoolean(msg.idleEnabled)
                AppSettings.busyDistancePref.setInt(msg.busyDistance)
                AppSettings.busyIntervalPref.setInt(msg.busyInterval)
                AppSettings.busyEnabledPref.setBoolean(msg.busyEnabled)
                AppSettings.onOrderDistancePref.setInt(msg.onOrderDistance)
                AppSettings.onOrderIntervalPref.setInt(msg.onOrderInterval)
                AppSettings.onOrderEnabledPref.setBoolean(msg.onOrderEnabled)
                AppSettings.pausedDistancePref.setInt(msg.pausedDistance)
                AppSettings.pausedIntervalPref.setInt(msg.pausedInterval)
                AppSettings.pausedEnabledPref.setBoolean(msg.pausedEnabled)
            }

            is WaitingStateResponse -> {
                // Only an inactive state changes anything: it clears the active flag and sets both
                // times to -1. An active state leaves the stored values unchanged.
                if (!msg.active) {
                    AppSettings.waitingActivePref.setBoolean(false)
                    AppSettings.waitingStartPref.setLong(-1L)
                    AppSettings.waitingEndPref.setLong(-1L)
                }
            }

            is WaitingStartedResponse -> {
                // The flag, start time and duration are all stored before OpenScreenAction kind 0
                // is launched.
                AppSettings.waitingActivePref.setBoolean(true)
                val startPref = AppSettings.waitingStartPref
                // network time may be unavailable, the local clock is the fallback
                val startedAt = try {
                    // SystemClock.currentNetworkTimeClock exists only from API 33 (TIRAMISU), so
                    // older devices use TrueTimeClock directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis()
                    else TrueTimeClock.currentTimeMillis()
                } catch (e: Throwable) {
                    TrueTimeClock.currentTimeMillis()
                }
                startPref.setLong(startedAt)
                AppSettings.waitingDurationPref.setLong(msg.duration)
                owner.mainScope.launch(block = { OpenScreenAction(0, owner).run() })
            }

            is OrderCompletedResponse -> {
                val orderId = msg.orderId
                // With a null orderId neither the close event is posted nor the close task run.
                // When an id is present, OrderClosedEvent is posted first, and then OrderCloseTask
                // kind 3 runs with the launched coroutine's scope.
                if (orderId != null) {
                    EventBus.post(OrderClosedEvent(orderId))
                    owner.mainScope.launch { OrderCloseTask(owner, orderId, 3)(this) }
                }
            }

            is OrderItemsResponse -> {
                // Only the first OrderIdItem in the list counts. An item whose orderId is null is
                // ignored.
                val orderItem = msg.items.firstOrNull { it is OrderIdItem } as? OrderIdItem
                if (orderItem != null) {
                    val orderId = orderItem.orderId
                    if (orderId != null) {
                        val lastOrderId = LastOrderTracker.orderId
                        if (lastOrderId == null || lastOrderId != orderId) {
                            LastOrderTracker.orderId = orderId
                            LastOrderTracker.updatedAt = System.currentTimeMillis()
                        }
                    }
                }
            }

            is RideClosedResponse -> {
                // The status is refreshed first. The rate prompt is skipped when
                // RATE_APP_ALWAYS_SET_RATE is true. Otherwise it shows once the current time
                // passes RATE_APP_ASK_AFTER_TIMESTAMP, which defaults to -1, so the first closed
                // ride on an unset key passes.
                WorkStatusManager.refresh()
                val askAfter = AppSettings.getLong("RATE_APP_ASK_AFTER_TIMESTAMP", -1L)
                if (!AppSettings.getBoolean("RATE_APP_ALWAYS_SET_RATE", false)) {
                    val now = try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis()
                        else TrueTimeClock.currentTimeMillis()
                    } catch (e: Throwable) {
                        TrueTimeClock.currentTimeMillis()
                    }
                    if (now > askAfter) {
                        // The time is read again, and this second reading plus 14 days becomes the
                        // next threshold. For example, 1,000,000,000 ms stores 1,000,000,000 +
                        // 1,209,600,000 = 2,209,600,000, so the prompt cannot return for 14 days.
                        val askFrom = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis()
                            else TrueTimeClock.currentTimeMillis()
                        } catch (e: Throwable) {
                            TrueTimeClock.currentTimeMillis()
                        }
                        AppSettings.setLong(TimeUnit.DAYS.toMillis(14L) + askFrom, "RATE_APP_ASK_AFTER_TIMESTAMP")
                        owner.mainScope.launch(block = { OpenScreenAction(1, owner).run() })
                    }
                }
                val statisticsLoader = owner.statisticsLoader
                val job = statisticsLoader.job
                // A statistics load of StatisticsLoadTask kind 11 starts only when the loader has
                // no job or its job has finished. The loader keeps the new job so the next closed
                // ride can check it.
                if (job == null || !job.isActive) {
                    statisticsLoader.job = statisticsLoader.scope.launch(
                        block = StatisticsLoadTask(statisticsLoader, 11)
                    )
                }
            }

            is LogoutResponse ->
                owner.logoutInteractor.logout(stopService = true)

            is FlowEmitLambdaPayload ->
                owner.mainScope.launch(block = MessageDispatchLambda(owner, msg, 1))

            else -> {
                // Covers the three booking responses. Each one picks a dialog type string and a
                // sound, and its order list is passed with that type to RegistrationFlowAction
                // kind 0 on mainScope. BookOrdersResponse gives TYPE_SELECT,
                // ConfirmBookOrderResponse gives TYPE_CONFIRM, and BookOrderChangesResponse gives
                // TYPE_CONFIRM_CHANGES.
                val isSelect = msg is BookOrdersResponse
                if (isSelect || msg is ConfirmBookOrderResponse || msg is BookOrderChangesResponse) {
                    val type: String
                    val orders: List<Any?>
                    if (msg is BookOrdersResponse) {
                        type = "TYPE_SELECT"
                        orders = msg.orders
                        SoundPlayer.play(AnalyticsEvent.ALLOWED_ORDER_FOR_BOOK)
                    } else if (msg is ConfirmBookOrderResponse) {
                        type = "TYPE_CONFIRM"
                        orders = msg.orders
                        SoundPlayer.play(AnalyticsEvent.CONFIRM_BOOK_ORDER)
                    } else if (msg is BookOrderChangesResponse) {
                        type = "TYPE_CONFIRM_CHANGES"
                        orders = msg.orders
                        SoundPlayer.play(AnalyticsEvent.CONFIRM_CHANGES_IN_BOOKED_ORDER)
                    } else {
                        type = "TYPE_SELECT"
                        orders = emptyList()
                        SoundPlayer.play(AnalyticsEvent.ALLOWED_ORDER_FOR_BOOK)
                    }
                    owner.mainScope.launch(block = { RegistrationFlowAction(0, owner, orders, type).run() })
                }
            }
        }
    }

    /**
     * Makes one pass over the payload. Commands and cancel sounds are acted on at once, while
     * order ids, chats and messages to announce are collected. After the loop the batched steps
     * run in a fixed order: order refresh, country lookup, chats, notifications, the reservation
     * refresh, and finally the unread counters.
     */
    private fun processMessages(messagesPayload: MessagesPayload) {
        val processor = owner.messagesProcessor
        val context = owner.context

        // A set, so several change messages for the same order count as one id. That lets a batch
        // touching a single order take the single-order refresh path.
        val orderIdSet = HashSet<Long>()
        val chatList = ArrayList<ChatMessage>()
        val notifyList = ArrayList<MessageModel>()
        var refreshOrderList = false
        var reservationCanceled = false

        for (item in messagesPayload.messages) {
            val messageId = item.messageId
            // Every item with a non-empty messageId is added to WorkStatusManager.receivedIds,
            // whatever its type, before its type is checked.
            if (messageId != null && messageId.length > 0) {
                WorkStatusManager.receivedIds.add(messageId)
            }
            when (item) {
                is CommandMessage -> {
                    // Commands are handled inside the loop, so they run before any of the batched
                    // steps below.
                    processor.commandHandler.handle(context, item)
                }

                is ChatMessage -> {
                    chatList.add(item)
                }

                is OrderChangeMessage -> {
                    // Branches on the enum ordinal, so reordering the CategoryType constants
                    // changes which branch runs. Ordinals other than 1, 2 and 7 do nothing here.
                    val ordinal = item.messageType.ordinal
                    if (ordinal == 1 || ordinal == 2) {
                        val changeOrderId = item.orderId
                        if (changeOrderId != null) orderIdSet.add(changeOrderId)
                        // The 4000 ms window is shared across payloads through
                        // processor.lastChangeSoundAt, and abs also covers a clock moving
                        // backwards. With a last sound at 10,000, a message at 12,500 is 2,500 ms
                        // later and stays silent, while one at 14,000 plays. The stamp is also
                        // reset for ORDER_HAS_CHANGED_PAID_WAITING, which plays nothing but still
                        // restarts the window.
                        if (Math.abs(System.currentTimeMillis() - processor.lastChangeSoundAt) >= 4000L) {
                            processor.lastChangeSoundAt = System.currentTimeMillis()
                            if (item.messageType != CategoryType.ORDER_HAS_CHANGED_PAID_WAITING) {
                                SoundPlayer.play(AnalyticsEvent.ORDER_CHANGED)
                            }
                        }
                        // Set even when the message has no orderId. If no id ends up collected,
                        // the set is empty and the full reload runs.
                        refreshOrderList = true
                    } else if (ordinal == 7) {
                        SoundPlayer.play(AnalyticsEvent.CONFIRM_ORDER)
                        val changeOrderId = item.orderId
                        if (changeOrderId != null) {
                            val lastOrderId = LastOrderTracker.orderId
                            if (lastOrderId == null || lastOrderId != changeOrderId) {
                                LastOrderTracker.orderId = changeOrderId
                                LastOrderTracker.updatedAt = System.currentTimeMillis()
                            }
                            // confirmingOrderId is reset to -1 only when the message carries an
                            // order id.
                            owner.ordersRepository.confirmingOrderId = -1L
                        }
                    }
                }

                is NoteMessage -> {
                    // The sound, the cancel event and the ignore mark all happen for every
                    // NoteMessage, even one whose id is already stored. Only the storing and
                    // notification below are skipped for a known id.
                    SoundPlayer.play(AnalyticsEvent.ORDER_CANCELED)
                    val noteOrderId = item.orderId
                    if (noteOrderId != null) {
                        EventBus.post(OrderCanceledEvent(noteOrderId, "MessagesProcessor"))
                        if (item.ignoreOrder) {
                            IgnoredOrders.rememberCanceledOrder(noteOrderId)
                        }
                    }
                    if (!MessagesDao.exists(item.messageId)) {
                        val noteReceivedId = item.messageId
                        var reasonText = item.text
                        val category = CategoryType.ORDER_CANCELED
                        val detailsText = item.note
                        // A non-empty note is joined to the text through a string resource. An
                        // empty note leaves item.text as it is.
                        if (detailsText.isNotEmpty()) {
                            reasonText = context.getString(2131952773, reasonText, detailsText)
                        }
                        val date = item.date
                        // insert returns the row id, and that id is put into the MessageModel so
                        // the model announced below refers to this stored row. Both calls use the
                        // same text, date and received id.
                        val dbId = MessagesDao.insert(
                            category.code, null, reasonText,
                            date.timeInMillis, false,
                            null, null, null, 0.0, 0.0,
                            noteReceivedId, null, null
                        )
                        notifyList.add(
                            MessageModel(
                                noteReceivedId, category, null, reasonText, date, false,
                                null, null, null, 0.0, 0.0, dbId, null, null
                            )
                        )
                    }
                }

                is OrderCancelMessage -> {
                    // Skipped when the id is already stored, so a redelivered cancel message makes
                    // no second row or notification. The text is built from the title and text
                    // through a string resource.
                    if (!MessagesDao.exists(item.messageId)) {
                        val cancelReceivedId = item.messageId
                        val category = CategoryType.ORDER_CANCELED
                        val cancelText = context.getString(2131952774, item.title, item.text)
                        val date = item.date
                        val dbId = MessagesDao.insert(
                            category.code, null, cancelText,
                            date.timeInMillis, false,
                            null, null, null, 0.0, 0.0,
                            cancelReceivedId, null, null
                        )
                        notifyList.add(
                            MessageModel(
                                cancelReceivedId, category, null, cancelText, date, false,
                                null, null, null, 0.0, 0.0, dbId, null, null
                            )
                        )
                    }
                }

                is MessageModel -> {
                    // Only items whose id is not yet stored are announced, wrapped with
                    // MessageModel.withDbId and the value from computeTimestamp.
                    // reservationCanceled is set whether or not the id was stored.
                    if (!MessagesDao.exists(item.messageId)) {
                        notifyList.add(
                            MessageModel.withDbId(item, MessagesProcessor.computeTimestamp(item))
                        )
                    }
                    if (item.messageType == CategoryType.ORDER_RESERVATION_CANCELED) {
                        reservationCanceled = true
                    }
                }
            }
        }

        if (refreshOrderList) {
            val orderRepository = processor.executingOrdersHelper
            // For example, a set of {42} with order 42 in loaded_orders refreshes only that order
            // through OrderRefreshTask kind 1. A set of {42, 43}, an empty set, or 42 not loaded
            // reloads the whole list with reloadOrders(true, true).
            if (orderIdSet.size == 1) {
                val theOrderId = orderIdSet.first()
                val loadedOrders = orderRepository.loaded_orders
                // The scan holds the monitor of loaded_orders, so it cannot overlap other code
                // that locks the same list.
                val found = synchronized(loadedOrders) {
                    loadedOrders.any { it.orderId == theOrderId }
                }
                if (found) {
                    orderRepository.scope.launch(
                        block = { OrderRefreshTask(1, orderRepository, theOrderId).run() }
                    )
                } else {
                    orderRepository.reloadOrders(true, true)
                }
            } else {
                orderRepository.reloadOrders(true, true)
            }
        }

        if (orderIdSet.isNotEmpty()) {
            // Runs only when at least one changed order id was collected. An APP_TYPE name that
            // AppType.fromName cannot match falls back to AppType.UNKNOWN.
            val serviceTypes = arrayOf(ServiceType.GRUZ, ServiceType.TOW_TRUCK_GRUZ, ServiceType.TOW_TRUCK_TAXI)
            val appTypeName = AppSettings.getString("APP_TYPE", "UNKNOWN")
            if (serviceTypes.contains(AppType.fromName(AppType.UNKNOWN, appTypeName).serviceType)) {
                processor.scope.launch(block = { CountryLookupTask(context, 1)() })
            }
        }

        if (chatList.isNotEmpty()) {
            // The chats are copied into a new list for the coroutine, and the notification is
            // posted right away without waiting for it.
            processor.scope.launch(block = { FlowEmitLambda(0, processor, ArrayList<Any?>(chatList)).run() })
            NotificationHelper.notifyChatMessages(context, chatList)

            // Only LOGIST chats raise the saved count. For example, a saved 3 and two LOGIST chats
            // store 5, persist it to logistUnreadPref and notify listeners with
            // NEW_LOGIST_CHAT_MESSAGES. With no LOGIST chats nothing changes.
            var logistCount = 0
            for (chat in chatList) {
                if (chat.chat_type == ChatType.LOGIST) logistCount++
            }
            if (logistCount > 0) {
                val counter = MessageCounter.instance
                val current = MessageCounter.savedCount
                val newTotal = logistCount + current
                if (current != newTotal) {
                    MessageCounter.savedCount = newTotal
                    AppSettings.logistUnreadPref.setInt(MessageCounter.savedCount)
                    counter.notifyChanged(listOf(InterviewReason.NEW_LOGIST_CHAT_MESSAGES))
                }
            }
        }

        if (notifyList.isNotEmpty()) {
            // Kind 1 of FlowEmitLambda gets the announced messages, where kind 0 above gets chats.
            processor.scope.launch(block = { FlowEmitLambda(1, processor, ArrayList<Any?>(notifyList)).run() })
            NotificationHelper.notifyMessages(context, notifyList)
        }

        if (reservationCanceled) {
            WorkStatusManager.refresh()
        }

        // Read after every insert above, so the unread count includes rows stored from this
        // payload.
        MessageCounter.instance.setUnreadMessages(MessagesDao.unreadCount())

        var unreadCount = 0L
        // Counts rows in table_support_messages where read = 0. A null database or a failed query
        // leaves the count at 0, and the exception goes to handleDbException. The counter is set
        // even then.
        try {
            val db = DatabaseHolder.getDatabase()
            if (db != null) {
                unreadCount = DatabaseUtils.queryNumEntries(
                    db, "table_support_messages", "read = 0"
                )
            }
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
        MessageCounter.instance.setUnreadSupportMessages(unreadCount)
    }

    private fun showNotifications(notificationsPayload: NotificationsPayload) {
        val context = owner.context
        val notifications = notificationsPayload.notifications
        // An empty list does nothing. Otherwise one sound plays for the whole payload, and each
        // notification opens its own preview dialog.
        if (notifications.isNotEmpty()) {
            SoundPlayer.play(AnalyticsEvent.NOTIFICATION)
            for (notification in notifications) {
                val intent = Intent(context, DialogWrapper::class.java)
                intent.putExtra("EXTRA_TYPE", "TYPE_SHOW_PUSH_MESSAGE_PREVIEW")
                intent.putExtra("EXTRA_MESSAGE_OBJ", notification)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)

                // A notification is stored only when isBitSet reports bit 0 of its flags. Bit 1
                // then chooses between type -103 and type 9. The current time, as a string, serves
                // as the message id.
                if (AppUtils.isBitSet(0, notification.flags)) {
                    val typeVal = if (AppUtils.isBitSet(1, notification.flags)) -103 else 9
                    MessagesDao.insert(
                        typeVal, notification.title, notification.text,
                        System.currentTimeMillis(), true,
                        null, null, null, 0.0, 0.0,
                        System.currentTimeMillis().toString(),
                        notification.payloadId.toString(), notification.payloadType.toString()
                    )
                }
            }
        }
    }

    private fun handleOrderType(orderTypeResponse: OrderTypeResponse) {
        // A null paymentMethod returns before any state changes, so nothing is recorded, logged or
        // launched for that response.
        val orderData = orderTypeResponse.paymentMethod ?: return
        WorkStatusManager.status1 = orderTypeResponse.seats
        WorkStatusManager.status2 = orderTypeResponse.capacity
        WorkStatusManager.setDelay(10)

        val sessionInfo = orderTypeResponse.options
        if (sessionInfo != null) {
            // lastRecord is replaced only when options are present, and its second field is always
            // 0.
            WorkStatusManager.lastRecord = SessionKey(
                sessionInfo.kind, 0, sessionInfo.timestamp, sessionInfo.sessionId
            )
        }

        // A HAND order is logged at debug level and counts as manual. Every other source is logged
        // at info level and counts as automatic. The refresh comes after either call.
        if (orderTypeResponse.orderType == OrderSource.HAND) {
            OrderLog.debug("Received ${orderData.timestamp}")
            WorkStatusManager.onManualOrder()
        } else {
            OrderLog.info("Received ${orderData.timestamp}")
            WorkStatusManager.onAutoOrder()
        }
        WorkStatusManager.refresh()

        // RegistrationFlowAction kind 1 receives the whole original response together with its
        // payment data.
        owner.mainScope.launch(block = { RegistrationFlowAction(1, owner, message, orderData).run() })
    }

    private fun handleFlagged(flaggedResponse: FlaggedResponse) {
        // The refresh always happens. The timer steps continue only for count 22, a GRUZ service
        // type and an enabled GF_ORDER_TIMER feature.
        WorkStatusManager.refresh()
        if (flaggedResponse.count != 22) return

        val eligibleTypes = arrayOf(ServiceType.GRUZ)
        val appTypeName = AppSettings.getString("APP_TYPE", "UNKNOWN")
        val currentType = AppType.fromName(AppType.UNKNOWN, appTypeName).serviceType
        if (!eligibleTypes.contains(currentType)) return
        if (!FeatureGate.isFeatureEnabled(AppFeature.GF_ORDER_TIMER)) return

        val timerData = flaggedResponse.detail
        // The timer is considered only when flag is true and detail is non-null.
        if (flaggedResponse.flag && timerData != null) {
            val timerHelper = owner.gruzOrderTimerHelper
            val currentOrderId = owner.executingOrdersHelper.currentOrderId
            // Applies a snapshot when the timer is in its default state or tracks another order.
            // For example, a timer kept for order 5 while order 7 is current is reset to 7, while
            // a timer already on order 7 is left running.
            if (FeatureGate.isFeatureEnabled(AppFeature.GF_ORDER_TIMER) &&
                (timerHelper.state == TimerState.DEFAULT || timerHelper.lastOrderId != currentOrderId)
            ) {
                AppUtils.log("GruzOrderTimerHelper", "start 0")
                timerHelper.applySnapshot(currentOrderId, timerData)
            }
        } else {
            // A disabled timer or missing timer data hands off to StartBaseServiceAction kind 1 instead.
            owner.ilsScope.launch(block = { StartBaseServiceAction(1, owner).run() })
        }
    }

    private fun handleCounter(counterEvent: CounterEvent) {
        // A null count returns without touching the badge. Otherwise the count is converted with
        // toInt for setCount.
        val count = counterEvent.count ?: return
        owner.badgeCounter.setCount(count.toInt())
    }

    private fun handleValue(valueResponse2: ValueResponse2) {
        // The id is remembered as a canceled order only when ignoreOrder is set and orderId is
        // non-null. An empty message shows no toast, and the refresh always runs.
        if (valueResponse2.ignoreOrder) {
            val orderId = valueResponse2.orderId
            if (orderId != null) {
                IgnoredOrders.rememberCanceledOrder(orderId.toLong())
            }
        }
        if (valueResponse2.message.length > 0) {
            Toaster.show(owner.context, valueResponse2.message)
        }
        WorkStatusManager.refresh()
    }
}
