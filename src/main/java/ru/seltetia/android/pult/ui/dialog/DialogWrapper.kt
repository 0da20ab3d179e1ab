/*
 * Shows one of many dialogs in a host Activity, picking the branch from the string extra
 * "EXTRA_TYPE" of the starting intent or of any later intent delivered to a running instance.
 * onCreate fills the helper fields from the app component and then calls showDialogForIntent.
 * After that it starts collecting driver status changes, which dismiss stale status offers. Most
 * branches build their dialog once into a field and then reuse it; others rebuild unless one is
 * showing, or always rebuild. finish refuses to close while any stored dialog is showing or a push
 * preview is pending, and onDestroy cancels the coroutine scope and dismisses every stored dialog.
 */
package ru.seltetia.android.pult.ui.dialog

import app.callbacks.DeferredAction
import app.util.AppUtils
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.base.ExtendedActivity
import app.dialogs.MessageDialogBuilder
import callbacks.MessagePreviewClickListener
import checks.Checks
import app.common2.DefaultFormatSupplier
import app.di.AppComponentHolder
import app.dialogs.ChatOpenAction
import app.dialogs.DialogDismissClickListener
import app.dialogs.DialogWrapperAction
import app.dialogs.FinishOnDismissListener
import app.dialogs.GruzDopTimeDialog
import app.dialogs.MessageAction
import app.dialogs.PreviewMessageDialog
import app.dialogs.RateOrderDialog
import app.dialogs.RatingDialog
import app.dialogs.RouteSelectionAction
import app.dialogs.WorkStatusClickListener
import app.util.isAnyOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.bankcard.LogoutManager
import app.message.BaseMessage
import app.message.NotificationItem
import app.util4.ErrorMessageMapper
import app.util4.InputUtils
import app.util4.NavigationLauncher
import app.orders.ExecutingOrdersHelper
import app.order.OrderStatusHelper
import app.chat.OrderTimerHelper
import app.pritenia.PriteNiaHelper
import parking.ParkingRepository
import app.permissions.PermissionHelper
import app.picker.Dismissable
import app.picker.LoadingDialog
import app.picker.MessageDialog
import app.picker.PickerDialogController
import pickerbuilder.PickerDialogBuilder
import app.settings.AppSettings
import storage.MessagesDao
import app.coroutine.PultSettings
import app.ui2.PushPreviewDialog
import route.BuildRouteAction
import app.address2.AddressEntity
import ru.seltetia.android.pult.ui.view.FontableTextView
import app.sound.ActionPayload
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import quanetro.QuanetroHelper
import app.coroutine3.MultiSuspendLambda
import utils.MiscUtils
import app.orders4.WorkRepository
import app.settings2.WorkStatusManager
import app.status.DriverStatus

/**
 * Activity, показывающая диалог по типу из EXTRA_TYPE
 */
class DialogWrapper : ExtendedActivity() {

    /**
     * The nullable dialog fields below cache one instance per dialog type. finish and onDestroy
     * find them by reflection over declaredFields, so any field whose value is Dismissable takes
     * part in those checks without being listed anywhere.
     */
    @JvmField
    var startGfTimerDialog: MessageDialog? = null
    @JvmField
    var batteryOptimizationDialog: MessageDialog? = null
    @JvmField
    var whoWantCallDialog: PickerDialogController? = null
    @JvmField
    var payTerminalAuthNoticeDialog: MessageDialog? = null
    @JvmField
    var sendOrderDocsWarningDialog: MessageDialog? = null
    @JvmField
    var rateOrderDialog: RateOrderDialog? = null
    @JvmField
    var gruzTimerErrorDialog: MessageDialog? = null
    @JvmField
    var openPoolActivatedDialog: MessageDialog? = null
    @JvmField
    var accelerationAcceptedDialog: MessageDialog? = null
    @JvmField
    var rateFranchOfferDialog: MessageDialog? = null
    @JvmField
    var pultDisabledDialog: MessageDialog? = null
    @JvmField
    var errorDialog: MessageDialog? = null
    @JvmField
    var ironCashAuthHelper: LoadingDialog? = null
    @JvmField
    var cantTakeOrderDialog: MessageDialog? = null
    @JvmField
    var unknownAppSourcesDialog: MessageDialog? = null
    /**
     * Raised once for each push preview shown and never lowered in this class. While it is above
     * zero, finish returns without closing, because those preview dialogs are not stored in any
     * field the reflective scan could see.
     */
    @JvmField
    var pendingPreviewCount = 0
    @JvmField
    var permissionHelper: Job? = null
    @JvmField
    var versionAvailableDialog: MessageDialog? = null
    @JvmField
    var restrictedDeviceDialog: MessageDialog? = null
    @JvmField
    var closeOrderThroughLogistDialog: MessageDialog? = null
    @JvmField
    var gfFinishOrderTimer: GruzDopTimeDialog? = null
    /**
     * These are assigned in onCreate before the first showDialogForIntent call. Reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var priteNiaHelper: PriteNiaHelper
    lateinit var quanetroHelper: QuanetroHelper
    lateinit var orderHelper: OrderTimerHelper
    lateinit var workStatusHelper: OrderStatusHelper
    lateinit var executingOrdersHelper: ExecutingOrdersHelper
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var networkStatusHelper: WorkRepository
    lateinit var messageHelper: LogoutManager
    lateinit var notificationHelper: ParkingRepository
    lateinit var pultSettings: PultSettings
    lateinit var logHelper: PermissionHelper
    @JvmField
    var currentAppVersionDialog: MessageDialog? = null
    @JvmField
    var setClientInCarDialog: MessageDialog? = null
    @JvmField
    var setArrivedDialog: MessageDialog? = null
    @JvmField
    var offerCloseOrderDialog: MessageDialog? = null
    @JvmField
    var routeSelectDialog: PickerDialogController? = null
    @JvmField
    var enableGpsDialog: MessageDialog? = null
    @JvmField
    var mockLocationDialog: MessageDialog? = null
    @JvmField
    var priteNiaOffDialog: MessageDialog? = null
    @JvmField
    var attentionBridgeDialog: MessageDialog? = null
    @JvmField
    var ordersChangedDialog: MessageDialog? = null
    @JvmField
    var rateAppDialog: RatingDialog? = null
    @JvmField
    var ordersBuildRouteDialog: MessageDialog? = null

    /**
     * MainScope runs on the main dispatcher. It carries the status flow collection and the
     * iron-cash launch, and onDestroy cancels both.
     */
    @JvmField
    val coroutineScope = MainScope()

    /**
     * This override is reached from the explicit finish calls in showDialogForIntent and from
     * anything else that calls finish on this activity. It only closes the activity when no stored
     * dialog is showing and no push preview is pending.
     */
    override fun finish() {
        try {
            // Проверяем что все диалоги на текущей activity закрыты
            DialogWrapper::class.java.declaredFields.forEach {
                val targetDialog = it.get(this)
                if (
                    targetDialog is Dismissable && targetDialog.isShowing()
                ) {
                    // The activity stays open, so a later finish call is needed once the last
                    // dialog is gone.
                    return
                }
            }
        } catch (ignore: Throwable) {
        }
        // Если показываем попап стоит тут не закрываться
        if (pendingPreviewCount > 0) {
           return
        }

        super.finish()
    }

    /**
     * The order of work here matters: helpers are assigned first, then the dialog for the starting
     * intent is shown, and only then does the status collection start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = AppComponentHolder.getAppComponent()
        // The provider results are cast to concrete types. A provider that returns another type
        // throws ClassCastException here and aborts activity creation.
        priteNiaHelper = appComponent.profileProvider.get() as PriteNiaHelper
        quanetroHelper = appComponent.dispatchServiceProvider.get() as QuanetroHelper
        orderHelper = appComponent.resolverProvider.get() as OrderTimerHelper
        workStatusHelper = appComponent.orderStatusProvider.get()
        executingOrdersHelper = appComponent.pricingProvider.get() as ExecutingOrdersHelper
        apiErrorUtils = appComponent.createRouteClient()
        networkStatusHelper = appComponent.analyticsProvider.get() as WorkRepository
        messageHelper = appComponent.sessionStoreProvider.get() as LogoutManager
        notificationHelper = appComponent.helperProvider.get() as ParkingRepository
        pultSettings = appComponent.cryptoProvider.get() as PultSettings
        logHelper = appComponent.linkProvider.get() as PermissionHelper

        // This runs only after every helper is assigned, since several branches read
        // executingOrdersHelper, pultSettings, quanetroHelper or priteNiaHelper.
        showDialogForIntent(intent)

        // Each emitted status calls onWorkStatusChanged on the main thread until onDestroy cancels
        // the scope.
        WorkStatusManager.statusFlow
            .onEach(::onWorkStatusChanged)
            .launchIn(coroutineScope)
    }

    /**
     * The scope is cancelled before the dialogs are dismissed, so no status emission can touch a
     * dialog during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.coroutineContext.cancel()

        // Every Dismissable field is dismissed whether or not it is showing. Exceptions are
        // swallowed, and the first one stops the remaining dismissals.
        try {
            // Скрываем все диалоги на текущей activity
            DialogWrapper::class.java.declaredFields.forEach {
                val targetDialog = it.get(this)
                if (targetDialog is Dismissable) {
                    targetDialog.dismiss()
                }
            }
        } catch (ignore: Throwable) {
        }
    }

    /**
     * A status reached by other means makes the dialog that offers that step stale: client in car
     * closes the client-in-car offer and arrived the arrival offer.
     */
    fun onWorkStatusChanged(status: DriverStatus) {
        // The dismissed instance stays in its field. A later TYPE_SET_CLIENT_IN_CAR intent reshows
        // that same cached dialog, while TYPE_SET_ARRIVED builds a new one because it only checks
        // isShowing. All other statuses are ignored.
        when (status) {
            DriverStatus.CLIENT_IN_CAR -> setClientInCarDialog?.dismiss()
            DriverStatus.ARRIVED -> setArrivedDialog?.dismiss()
            else -> Unit
        }
    }

    /**
     * setIntent is not called, so the intent property still returns the starting intent. Only the
     * parameter passed to showDialogForIntent carries the new type.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        showDialogForIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        AppUtils.logScreenView(this, "DialogWrapper")
    }

    /**
     * This dispatches on EXTRA_TYPE. A missing or unknown type calls finish, but finish stays put
     * if a dialog from an earlier intent is still showing. Branches that need extras or an active
     * order also call finish when those are absent, so a bad intent produces no dialog.
     */
    fun showDialogForIntent(intent: Intent) {
        val type = intent.getStringExtra("EXTRA_TYPE")
        if (type == null) {
            finish()
            return
        }
        when (type) {
            "type_close_order_through_logist" -> {
                // The dialog is built on the first intent of this type only. Later intents reshow
                // the same instance with the same texts.
                if (closeOrderThroughLogistDialog == null) {
                    closeOrderThroughLogistDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131952256)
                        .messageRes(2131953572)
                        .negativeButton(2131951684)
                        .onDismiss(FinishOnDismissListener(this, 22))
                        .build()
                }

                closeOrderThroughLogistDialog?.show()
            }
            "TYPE_CURRENT_APP_VERSION_IS_OLD" -> {
                // focusable and autoDismiss are set on the same MessageDialog instance given to
                // the builder, before build() is called.
                if (currentAppVersionDialog == null) {
                    val m = MessageDialog(this)
                    val builder = MessageDialogBuilder(m, 5)
                        .customView(2131558690)
                        .positiveButton(2131951775, DialogWrapperAction(this, 10))
                        .negativeButton(2131951695, DialogWrapperAction(this, 15))
                        .onDismiss(FinishOnDismissListener(this, 24))

                    m.focusable = false
                    m.autoDismiss = false

                    currentAppVersionDialog = builder.build()
                }

                // This runs on every intent, including when the dialog is cached. For registered
                // users the positive button text is replaced; otherwise the text is set to null.
                // The takeIf skips the call when Checks.isUsable rejects the dialog.
                if (AppSettings.getBoolean("IS_REGISTERED", false)) {
                    currentAppVersionDialog.takeIf { Checks.isUsable(it) }
                        ?.setPositiveButtonText(getString(2131951695))
                } else {
                    currentAppVersionDialog.takeIf { Checks.isUsable(it) }
                        ?.setPositiveButtonText(null)
                }

                currentAppVersionDialog?.show()
            }
            "TYPE_PAY_WITH_TERMINAL_AUTH_DATA_NOTICE" -> {
                if (payTerminalAuthNoticeDialog == null) {
                    payTerminalAuthNoticeDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131952414)
                        .onDismiss(FinishOnDismissListener(this, 14))
                        .positiveButton(2131951703)
                        .build()
                }

                payTerminalAuthNoticeDialog?.show()
            }
            "TYPE_CHOICE_WHO_WANT_CALL" -> {
                // The item list is fixed at first build. The first entry depends on the APP_TYPE
                // setting read at that moment, with UNKNOWN as the fallback when the stored value
                // is missing.
                if (whoWantCallDialog == null) {
                    val items = ArrayList<String>()
                    val appType = AppType.fromValue(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                    items.add(getString(if (appType.vehicleType == VehicleType.TAXI) 2131951983 else 2131951981))
                    items.add(getString(2131951982))

                    val picker = PickerDialogController(this)
                    val builder = PickerDialogBuilder(picker, 8)
                        .titleRes(2131953620)
                        .positiveButton(2131951745, DialogWrapperAction(this, 9))
                        .negativeButton(2131951675)
                    // The dismiss listener is set directly on the controller rather than through
                    // the builder chain.
                    picker.onDismissListener = FinishOnDismissListener(this, 13)
                    builder.items(items)
                    whoWantCallDialog = builder.build()
                }

                whoWantCallDialog?.show()
            }
            "TYPE_RATE_APP" -> {
                if (rateAppDialog == null) {
                    rateAppDialog = RatingDialog(this)
                        .apply {
                            setDismissCallback(DialogWrapperAction(this@DialogWrapper, 5))
                        }
                }

                rateAppDialog?.show()
            }
            "TYPE_TURN_OFF_PAID_WAITING" -> {
                // A new dialog is built only when none is currently showing, so repeated intents
                // do not stack copies. The sound below still plays on every intent.
                if (priteNiaOffDialog?.isShowing() != true) {
                    priteNiaOffDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131952216)
                        .negativeButton(2131951675)
                        .positiveButton(2131951766, DialogWrapperAction(this, 3))
                        .onDismiss(FinishOnDismissListener(this, 4))
                        .build()

                    priteNiaOffDialog?.show()
                }

                SoundPlayer.play(AnalyticsEvent.ATTENTION_PAID_WAITING_IN_PROGRESS, ActionPayload.SHORT)
            }
            "TYPE_SHOW_PUSH_MESSAGE_PREVIEW" -> {
                // The preview dialog is not kept in a field. It is held only by
                // pendingPreviewCount, which is raised before the dialog is shown so a finish call
                // during display cannot close the activity.
                val parcelableExtra = intent.getParcelableExtra<NotificationItem>("EXTRA_MESSAGE_OBJ")
                if (parcelableExtra != null) {
                    pendingPreviewCount++
                    PushPreviewDialog(this)
                        .apply {
                            setCallback(DialogWrapperAction(this@DialogWrapper, 1))
                        }
                        .showMessage(parcelableExtra)
                } else {
                    finish()
                }
            }
            "type_auth_iron_cash" -> {
                // A null or empty terminal id ends the activity. A valid id reuses one
                // LoadingDialog and launches a new coroutine on each intent, so two intents give
                // two concurrent launches.
                val terminalId = intent.getStringExtra("extra_terminal_id")

                if (terminalId != null && terminalId.length > 0) {
                    if (ironCashAuthHelper == null) {
                        ironCashAuthHelper = LoadingDialog(this, DialogWrapperAction(this, 18))
                    }

                    coroutineScope.launch(block = MultiSuspendLambda(this, terminalId, null, 9))
                } else {
                    finish()
                }
            }
            "TYPE_SHOW_MESSAGE_PREVIEW" -> {
                // The cast to MessageModel throws ClassCastException for any other BaseMessage
                // subtype. The message is marked as read before the preview is shown.
                val messageObject = intent.getParcelableExtra<BaseMessage>("EXTRA_MESSAGE_OBJ")
                if (messageObject != null) {
                    MessagesDao.markAsRead((messageObject as app.message.MessageModel).dbId)
                    PreviewMessageDialog(this)
                        .apply {
                            callback = MessagePreviewClickListener(25, this@DialogWrapper, messageObject)
                            closeCallback = DialogWrapperAction(this@DialogWrapper, 21)
                        }
                        .showMessage(messageObject)
                } else {
                    finish()
                }
            }
            "type_request_permission_unknown_app_sources" -> {
                // focusable is set on the wrapped instance before the remaining builder calls. The
                // icon and title are then looked up in the built dialog's view, and each step is
                // null-safe.
                if (unknownAppSourcesDialog == null) {
                    val customView = MessageDialog(this)
                    val builder = MessageDialogBuilder(customView, 5)
                        .customView(2131558680)
                    customView.focusable = false
                    val created = builder
                        .positiveButton(2131951664, DialogWrapperAction(this, 19))
                        .negativeButton(2131951675)
                        .build()

                    val icon = created?.dialog?.findViewById<ImageView>(2131363131)
                    val title = created?.dialog?.findViewById<TextView>(2131363487)
                    icon?.setImageResource(2131231230)
                    title?.setText(2131953377)
                    unknownAppSourcesDialog = created
                }

                unknownAppSourcesDialog?.show()
            }
            "TYPE_ORDER_BUILD_ROUTE" -> {
                // The first address is treated as the start. For addresses [A, B, C, D],
                // otherAddrs is [B, C, D], the target is D, and the stops come from B and C. With
                // [A, B], the only remaining point is the target. A list with one address or none
                // finishes the activity.
                val addresses = executingOrdersHelper.getActiveOrder()?.addresses?.map { it as AddressEntity }
                if (addresses != null && addresses.isNotEmpty() && addresses.size > 1) {
                    val otherAddrs = addresses.subList(1, addresses.size)
                    val targetAddr = otherAddrs.last()

                    // If the final point has no location, the activity closes with no
                    // dialog.
                    if (!targetAddr.hasLocation()) {
                        finish()
                    } else {
                        // Stops are the points between the first and the last for which
                        // hasLocation() is true. With a single remaining point, the list is
                        // empty.
                        val filledStops = if (otherAddrs.size > 1) {
                            // Stops without a location are dropped silently. Only the location
                            // values are passed on, and their order is kept.
                            otherAddrs.subList(0, otherAddrs.size - 1)
                                .filter { it.hasLocation() }
                                .map { it.location }
                        } else {
                            emptyList()
                        }

                        // When there are stops and the preferred route app is enabled, the message
                        // lists mask chars for indices 1 through size-1, joined by arrows. With 4
                        // addresses this gives three chars, including ones for stops dropped for
                        // lacking a location. Otherwise the message names only the first remaining
                        // point.
                        val messageText = if (filledStops.isNotEmpty() && NavigationLauncher.getPreferredRouteApp().enabled) {
                            val stopsBuilder = (1 until addresses.size)
                                .map { InputUtils.getMaskChar(this@DialogWrapper, it) }
                                .joinToString(" → ")
                            getString(2131953155, stopsBuilder)
                        } else {
                            val firstTitle = otherAddrs.first().buildTitle(false)
                                ?: com.bumptech.glide.c_2.f()?.getString(2131952076)
                                ?: "Координаты точки"
                            getString(2131953156, firstTitle)
                        }

                        // Any earlier route dialog is dismissed first, because this branch always
                        // builds a new one with the current order's points.
                        ordersBuildRouteDialog?.dismiss()
                        val newDialog = MessageDialogBuilder(MessageDialog(this), 5)
                            .titleRes(2131952069)
                            .message(messageText)
                            .onDismiss(FinishOnDismissListener(this, 9))
                            .positiveButton(2131951671, BuildRouteAction(this, targetAddr, filledStops))
                            .negativeButton(2131951675)
                            .build()

                        ordersBuildRouteDialog = newDialog
                        newDialog?.show()
                        SoundPlayer.play(AnalyticsEvent.ALERT, ActionPayload.SHORT)
                    }
                } else {
                    finish()
                }
            }
            "TYPE_RATE_ORDER" -> {
                // Zero is treated as no order id. In that case this branch neither shows a dialog
                // nor calls finish.
                val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", 0L)
                if (orderId != 0L) {
                    if (rateOrderDialog == null) {
                        rateOrderDialog = RateOrderDialog(this, { _: Any? -> }) // the original's shrunk kotlin.time.b_2(16) can't live in the reserved kotlin package and its body isn't known: the rated order id is dropped
                            .apply {
                                setCallback(DialogWrapperAction(this@DialogWrapper, 13))
                            }
                    }

                    // setRating runs on every intent with the intent's order id, whether the
                    // dialog was just built or reused.
                    rateOrderDialog.takeIf { Checks.isUsable(it) }?.setRating(0, orderId)
                }
            }
            "TYPE_SELECT_ADDRESS_AND_BUILD_ROUTE" -> {
                // The picker has one option per address, written as the mask char for its index,
                // then ")", then its title. With more than two addresses and the preferred route
                // app enabled, an extra final option is added. For example, 3 addresses give
                // options for indices 0 to 2 and then an option listing the chars for indices 1
                // and 2.
                val addressList = executingOrdersHelper.getActiveOrder()?.addresses?.map { it as AddressEntity }
                if (addressList != null && addressList.isNotEmpty()) {
                    val isNotEmptyYandexEnabled = addressList.size > 2 && NavigationLauncher.getPreferredRouteApp().enabled
                    val options = addressList.indices.map { index ->
                        val maskChar = InputUtils.getMaskChar(this@DialogWrapper, index)
                        val address = addressList[index]
                        val addrTitle = address.buildTitle(false)
                            ?: com.bumptech.glide.c_2.f()?.getString(2131952076)
                            ?: "Координаты точки"

                        "$maskChar)  $addrTitle"
                    }.toCollection(ArrayList())

                    // Последний пункт - построение маршрута по всем точкам
                    if (isNotEmptyYandexEnabled) {
                        val list = getString(2131951801)
                        val stops = (1 until addressList.size).map { InputUtils.getMaskChar(this@DialogWrapper, it) }.joinToString(" → ")
                        val entry = "$list $stops"
                        options.add(entry)
                    }

                    val picker = PickerDialogController(this)
                    val builder = PickerDialogBuilder(picker, 8)
                        .titleRes(2131951671)
                        .items(options)
                    picker.onDismissListener = FinishOnDismissListener(this, 0)
                    builder
                        .negativeButton(2131951675)
                        .positiveButton(2131951745, RouteSelectionAction(this, isNotEmptyYandexEnabled, options, addressList))

                    val pickerDialog = builder.build()
                    routeSelectDialog = pickerDialog
                    // A new picker is built and shown on every intent, and the sound plays each
                    // time.
                    pickerDialog.show()
                    SoundPlayer.play(AnalyticsEvent.ALERT, ActionPayload.SHORT)
                } else {
                    finish()
                }
            }
            "TYPE_PULT_DISABLED" -> {
                if (pultDisabledDialog == null) {
                    pultDisabledDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131952256)
                        .messageRes(2131953152)
                        .negativeButton(2131951684)
                        .onDismiss(FinishOnDismissListener(this, 20))
                        .build()
                }

                pultDisabledDialog?.show()
            }
            "TYPE_NEED_STOP_PAID_WAITING" -> {
                // This dialog is not stored in a field, so the reflective scan in finish cannot
                // see it while it is showing.
                MessageDialogBuilder(MessageDialog(this), 5)
                    .titleRes(2131952256)
                    .messageRes(2131953575)
                    .negativeButton(2131951675)
                    .positiveButton(2131951766, DialogWrapperAction(this, 2))
                    .onDismiss(FinishOnDismissListener(this, 2))
                    .build()
                    ?.show()

                SoundPlayer.play(AnalyticsEvent.ALERT, ActionPayload.SHORT)
            }
            "TYPE_ACCELERATION_ACCEPTED_BY_CLIENT" -> {
                if (accelerationAcceptedDialog == null) {
                    accelerationAcceptedDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131951994)
                        .onDismiss(FinishOnDismissListener(this, 18))
                        .negativeButton(2131951684)
                        .build()
                }

                accelerationAcceptedDialog?.show()

                SoundPlayer.play(AnalyticsEvent.NOTIFICATION2, ActionPayload.SHORT)
            }
            "TYPE_SHOW_CLIENT_CHAT_MESSAGE_PREVIEW",
            "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW" -> {
                // Both chat preview types share this branch. The logist type picks one title and
                // every other type picks the client title. A missing order id reaches
                // ChatOpenAction as 0, and missing or empty text finishes the activity.
                val previewText = intent.getStringExtra("EXTRA_MESSAGE_PREVIEW_TEXT")
                val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", 0L)
                if (previewText != null && previewText.length > 0) {
                    val previewDialog = PreviewMessageDialog(this)
                    previewDialog.callback = ChatOpenAction(type, orderId, this)
                    previewDialog.closeCallback = DialogWrapperAction(this, 0)
                    val title = if (type == "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW") {
                        getString(2131952781)
                    } else {
                        getString(2131952780)
                    }
                    previewDialog.showText(title, previewText, MessageAction.GO_TO_CHAT)
                } else {
                    finish()
                }
            }
            "TYPE_OPEN_POOL_ACTIVATED_NOTICE" -> {
                if (openPoolActivatedDialog == null) {
                    openPoolActivatedDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131952947)
                        .onDismiss(FinishOnDismissListener(this, 17))
                        .positiveButton(2131951715, DialogWrapperAction(this, 14))
                        .negativeButton(2131951675)
                        .build()
                }

                openPoolActivatedDialog?.show()

                SoundPlayer.play(AnalyticsEvent.ALERT, ActionPayload.SHORT)
            }
            "TYPE_ATTENTION_SMALL_HIGHT_BRIDGE" -> {
                // This is rebuilt unless already showing, as in the paid-waiting branch. The
                // low-bridge sound plays on every intent, even when no new dialog is shown.
                if (attentionBridgeDialog?.isShowing() != true) {
                    attentionBridgeDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131953445)
                        .positiveButton(2131951684)
                        .onDismiss(FinishOnDismissListener(this, 7))
                        .build()

                    attentionBridgeDialog?.show()
                }

                SoundPlayer.play(AnalyticsEvent.ATTENTION_LOW_BRIDGE, ActionPayload.NORMAL)
            }
            "TYPE_SET_CLIENT_IN_CAR" -> {
                // This is built once, so the status text chosen by vehicle type reflects APP_TYPE
                // at first build. GRUZ and both tow-truck types get one text, and all other types
                // get the other.
                if (setClientInCarDialog == null) {
                    val m = MessageDialog(this)
                    val builder = MessageDialogBuilder(m, 5)
                        .customView(2131558686)
                    m.editable = true
                    val created = builder
                        .onDismiss(FinishOnDismissListener(this, 3))
                        .build()

                    val statusText = created?.dialog?.findViewById<FontableTextView>(2131362837)
                    val appType = AppType.fromValue(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                    if (appType.vehicleType == VehicleType.GRUZ ||
                        AppType.fromValue(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                            .vehicleType.isAnyOf(VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                    ) {
                        statusText?.setText(2131953160)
                    } else {
                        statusText?.setText(2131953157)
                    }

                    // The close view and the confirm view of the shared layout get listeners with
                    // index 0. The arrived and close-order branches pass 1 and 2 on the same
                    // layout.
                    created?.dialog?.findViewById<View>(2131362836)?.setOnClickListener(DialogDismissClickListener(this, 0))
                    created?.let { dialog ->
                        dialog.dialog?.findViewById<View>(2131362838)?.setOnClickListener(WorkStatusClickListener(dialog, this, 0))
                    }
                    setClientInCarDialog = created
                }

                // Отдельный звук, если идет платное ожидание
                val priteNiaInProgress =
                    priteNiaHelper.isRunningFor(executingOrdersHelper.getCurrentOrderId()) &&
                        priteNiaHelper.getWaitingTime() > 0L
                // The special sound plays only when the paid-waiting helper runs for the current
                // order id and its waiting time is above zero; otherwise the plain notification
                // sound plays.
                SoundPlayer.play(
                    if (priteNiaInProgress) AnalyticsEvent.ATTENTION_PAID_WAITING_IN_PROGRESS_CHANGE_STATUS
                    else AnalyticsEvent.NOTIFICATION,
                    ActionPayload.SHORT
                )

                setClientInCarDialog?.show()
            }
            "TYPE_NEW_VERSION_AVAILABLE",
            "TYPE_NEW_DEBUG_VERSION_AVAILABLE" -> {
                // The dialog is always rebuilt, so the action gets the current type. The previous
                // dialog is dismissed first.
                versionAvailableDialog?.dismiss()

                val newDialog = MessageDialogBuilder(MessageDialog(this), 5)
                    .customView(2131558689)
                    .positiveButton(2131951775, DeferredAction(15, this, type))
                    .negativeButton(2131951675)
                    .onDismiss(FinishOnDismissListener(this, 10))
                    .build()
                versionAvailableDialog = newDialog

                // The headline text depends on which of the two version types arrived. It is set
                // only when Checks.isUsable accepts the built dialog.
                newDialog.takeIf { Checks.isUsable(it) }
                    ?.dialog
                    ?.findViewById<TextView>(2131363527)
                    ?.setText(if (type == "TYPE_NEW_VERSION_AVAILABLE") 2131951887 else 2131951886)

                versionAvailableDialog?.show()
            }
            "TYPE_OFFER_BUILD_ROUTE_TO_FIRST_POINT" -> {
                // getOrNull(0) yields null for an empty address list, which finishes the activity.
                // The nullable cast throws ClassCastException if the first element is not an
                // AddressEntity.
                val firstAddress = executingOrdersHelper.getActiveOrder()?.addresses?.getOrNull(0) as AddressEntity?
                if (firstAddress != null) {
                    val builder = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951671)
                    val addressTitle = firstAddress.buildTitle(false)
                        ?: com.bumptech.glide.c_2.f()?.getString(2131952076)
                        ?: "Координаты точки"
                    val message = getString(2131952939, addressTitle)

                    val dialogNew = builder
                        .message(message)
                        .onDismiss(FinishOnDismissListener(this, 1))
                        .negativeButton(2131951675)
                        .positiveButton(2131951671, DeferredAction(14, firstAddress, this@DialogWrapper))
                        .build()
                    dialogNew?.show()
                    SoundPlayer.play(AnalyticsEvent.ALERT, ActionPayload.SHORT)
                } else {
                    finish()
                }
            }
            "TYPE_RATE_FRANCH_OFFER" -> {
                if (rateFranchOfferDialog == null) {
                    rateFranchOfferDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131952680)
                        .messageRes(2131953169)
                        .onDismiss(FinishOnDismissListener(this, 19))
                        .positiveButton(2131951727, DialogWrapperAction(this, 16))
                        .negativeButton(2131951724, DefaultFormatSupplier(3))
                        .build()
                }

                rateFranchOfferDialog?.show()

                SoundPlayer.play(AnalyticsEvent.NOTIFICATION, ActionPayload.SHORT)
            }
            "TYPE_ROOT_DEVICE",
            "TYPE_EMULATOR_DEVICE"
            -> {
                // Unlike the old-version branch, the positive text is only set for registered
                // users. When the user is not registered, the cached dialog keeps whatever text it
                // already had.
                if (restrictedDeviceDialog == null) {
                    val m = MessageDialog(this)
                    val builder = MessageDialogBuilder(m, 5)
                        .customView(2131558654)
                        .negativeButton(2131951684, DialogWrapperAction(this, 20))
                        .onDismiss(FinishOnDismissListener(this, 26))

                    m.focusable = false
                    m.autoDismiss = false

                    restrictedDeviceDialog = builder.build()
                }

                if (AppSettings.getBoolean("IS_REGISTERED", false)) {
                    restrictedDeviceDialog.takeIf { Checks.isUsable(it) }
                        ?.setPositiveButtonText(getString(2131951695))
                }

                restrictedDeviceDialog?.show()
            }
            "TYPE_ERROR_GRUZ_TIMER_STATE_UNKNOWN" -> {
                if (gruzTimerErrorDialog == null) {
                    gruzTimerErrorDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131952256)
                        .messageRes(2131952617)
                        .onDismiss(FinishOnDismissListener(this, 16))
                        .positiveButton(2131951684)
                        .build()
                }

                gruzTimerErrorDialog?.show()
            }
            "TYPE_TURN_OFF_BATTERY_OPTIMIZATION" -> {
                if (batteryOptimizationDialog == null) {
                    batteryOptimizationDialog = MiscUtils.buildConfirmDialog(
                        this,
                        DialogWrapperAction(this, 7),
                        DialogWrapperAction(this, 8)
                    )
                }

                batteryOptimizationDialog?.show()
            }
            "type_cant_take_order_after_open_shift" -> {
                if (cantTakeOrderDialog == null) {
                    // The setting is converted with toInt() and used both to pick the plural form
                    // and to fill it in. For example, 90 selects the form for 90 and prints 90.
                    // The dialog is built once, so a later change to the setting is not shown.
                    val totalOffset = pultSettings.settingsOrDefault.canTakeIlsOrOpenAfterOpenShiftSeconds.toInt()

                    val builder = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131952175)
                    cantTakeOrderDialog = builder
                        .message(getString(2131952174, resources.getQuantityString(2131820558, totalOffset, totalOffset)))
                        .negativeButton(2131951684)
                        .onDismiss(FinishOnDismissListener(this, 23))
                        .build()
                }

                cantTakeOrderDialog?.show()
            }
            "TYPE_MOCK_LOCATION_ENABLED" -> {
                // This is rebuilt unless showing. The long alarm sound plays on every intent.
                if (mockLocationDialog?.isShowing() != true) {
                    mockLocationDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131952183)
                        .messageRes(2131952182)
                        .positiveButton(2131951703)
                        .onDismiss(FinishOnDismissListener(this, 6))
                        .build()

                    mockLocationDialog?.show()
                }

                SoundPlayer.play(AnalyticsEvent.ALARM, ActionPayload.LONG)
            }
            "TYPE_SEND_ORDER_DOCS_WARNING_BEFORE_CLOSE" -> {
                if (sendOrderDocsWarningDialog == null) {
                    sendOrderDocsWarningDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131952382)
                        .onDismiss(FinishOnDismissListener(this, 15))
                        .positiveButton(2131951776, DialogWrapperAction(this, 11))
                        .negativeButton(2131952005, DialogWrapperAction(this, 12))
                        .build()
                }
                sendOrderDocsWarningDialog?.show()
            }
            "TYPE_START_GF_TIMER_MANUALLY" -> {
                if (startGfTimerDialog == null) {
                    startGfTimerDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131952359)
                        .onDismiss(FinishOnDismissListener(this, 11))
                        .positiveButton(2131953627, DialogWrapperAction(this, 6))
                        .negativeButton(2131952904)
                        .build()
                }
                startGfTimerDialog?.show()

                SoundPlayer.play(AnalyticsEvent.ALERT, ActionPayload.SHORT)
            }
            "TYPE_ATTENTION_ORDERS_HAS_CHANGED" -> {
                if (ordersChangedDialog == null) {
                    ordersChangedDialog = MessageDialogBuilder(MessageDialog(this), 5)
                        .titleRes(2131951861)
                        .messageRes(2131951862)
                        .positiveButton(2131951703)
                        .onDismiss(FinishOnDismissListener(this, 8))
                        .build()
                }
                ordersChangedDialog?.show()
            }
            "TYPE_SET_ARRIVED" -> {
                // A new dialog is built whenever none is showing, including after the status flow
                // dismissed an earlier one. It uses the same custom layout as the client-in-car
                // offer, with index 1.
                if (setArrivedDialog?.isShowing() != true) {
                    val m = MessageDialog(this)
                    val builder = MessageDialogBuilder(m, 5)
                        .customView(2131558686)
                    m.editable = true
                    val created = builder
                        .onDismiss(FinishOnDismissListener(this, 12))
                        .build()

                    created?.dialog?.findViewById<FontableTextView>(2131362837)?.setText(2131953161)
                    created?.dialog?.findViewById<View>(2131362836)?.setOnClickListener(DialogDismissClickListener(this, 1))
                    created?.let { dialog ->
                        dialog.dialog?.findViewById<View>(2131362838)?.setOnClickListener(WorkStatusClickListener(dialog, this, 1))
                    }
                    setArrivedDialog = created
                }

                // The sound plays before show, and it plays even when a showing dialog is simply
                // reshown.
                SoundPlayer.play(AnalyticsEvent.NOTIFICATION)
                setArrivedDialog?.show()
            }
            "type_gf_finish_order_timer" -> {
                // The timer dialog is created once. Each intent calls refresh on it, and this
                // branch never calls show.
                if (gfFinishOrderTimer == null) {
                    val timerDialog = GruzDopTimeDialog(this)
                    gfFinishOrderTimer = timerDialog
                    timerDialog.setCallback(DialogWrapperAction(this, 17))
                }

                gfFinishOrderTimer?.refresh()
            }
            "TYPE_OFFER_TO_CLOSE_ORDER" -> {
                // This is built once and reused, with the shared layout and index 2.
                if (offerCloseOrderDialog == null) {
                    val m = MessageDialog(this)
                    val builder = MessageDialogBuilder(m, 5)
                        .customView(2131558686)
                    m.editable = true
                    val created = builder
                        .onDismiss(FinishOnDismissListener(this, 25))
                        .build()

                    created?.dialog?.findViewById<FontableTextView>(2131362837)?.setText(2131952008)
                    created?.dialog?.findViewById<View>(2131362836)?.setOnClickListener(DialogDismissClickListener(this, 2))
                    created?.let { dialog ->
                        dialog.dialog?.findViewById<View>(2131362838)?.setOnClickListener(WorkStatusClickListener(dialog, this, 2))
                    }
                    offerCloseOrderDialog = created
                }
                offerCloseOrderDialog?.show()

                SoundPlayer.play(AnalyticsEvent.NOTIFICATION)
            }
            "TYPE_ENABLE_GPS" -> {
                // The message depends on quanetroHelper.isCalculating() at the moment of building.
                // Since a showing dialog is not rebuilt, its message does not change until it
                // closes.
                if (enableGpsDialog?.isShowing() != true) {
                    val m = MessageDialog(this)
                    val builder = MessageDialogBuilder(m, 5)
                        .titleRes(2131952180)
                        .messageRes(if (quanetroHelper.isCalculating()) 2131952181 else 2131952179)
                    m.focusable = false
                    builder
                        .positiveButton(2131951714, DialogWrapperAction(this, 4))
                        .onDismiss(FinishOnDismissListener(this, 5))
                    // The negative button (skipping GPS) is added only for an admin or tester
                    // device of the app config; otherwise only the positive button is set.
                    if (pultSettings.notificationConfig.isActive) {
                        builder.negativeButton(2131951684)
                    }

                    val created = builder.build()
                    enableGpsDialog = created
                    created?.show()
                }

                // The lost-GPS sound plays on every intent, whether or not a new dialog was built.
                SoundPlayer.play(AnalyticsEvent.LOST_GPS, ActionPayload.SHORT)
            }
            "TYPE_ERROR_DIALOG" -> {
                // A missing or empty text finishes the activity. A missing or empty title is
                // replaced by a default string, but only when the dialog is first built.
                var title = intent.getStringExtra("EXTRA_ERROR_TITLE_STR")
                val stringExtra = intent.getStringExtra("EXTRA_ERROR_TEXT_STR")

                if (stringExtra == null || stringExtra.isEmpty()) {
                    finish()
                } else {
                    val existingDialog = errorDialog
                    if (existingDialog == null) {
                        val builder = MessageDialogBuilder(MessageDialog(this), 5)
                        if (title == null || title.isEmpty()) {
                            title = getString(2131952256)
                        }

                        errorDialog = builder
                            .title(title)
                            .message(stringExtra)
                            .negativeButton(2131951684)
                            .onDismiss(FinishOnDismissListener(this, 21))
                            .build()
                    } else {
                        // On a reused dialog only the message is updated. The title from the first
                        // error intent stays.
                        existingDialog.setMessageText(stringExtra)
                    }

                    errorDialog?.show()
                    SoundPlayer.play(AnalyticsEvent.ERROR, ActionPayload.SHORT)
                }
            }
            else -> {
                finish()
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_PREVIEW_COUNT = 0
    }

}
