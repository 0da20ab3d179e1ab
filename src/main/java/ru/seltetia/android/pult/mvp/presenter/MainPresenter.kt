/*
 * Runs the main screen: tab badges from MessageCounter, update dialogs, crash report tagging and
 * the in-app update check. onFirstViewAttach tags Crashlytics, registers with the message counter,
 * and starts collecting install status and settings events into presenterScope. When no minimum
 * version above 409 is known, it also starts one InAppUpdateTask. onMessagesChanged sends each
 * counter change to the badge it affects, and onDestroy unregisters the listener.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.ui.callbacks.Badge
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.deeplink.IronCashDeepLinkHandler
import app.di3.DeviceUtils
import app.di.AppComponentHolder
import app.driver.settings.InterviewReason
import app.driver.settings.MessageCounter
import app.driver.settings.MessageListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.notification.AppNotificationManager
import app.notification.AppNotificationBuilder
import app.settings.AppSettings
import app.coroutine.PultSettings
import tasks.InAppUpdateTask
import app.settings4.VideoTipSettings
import app.background.AppUpdateChecker
import update.InstallStatusFlow
import update.UpdateFlow
import videotips.VideoTipController
import app.mvp.view.DialogsView

@InjectViewState
class MainPresenter : MvpPresenter<DialogsView>(), MessageListener {
    var subscribed: Boolean = false
    var inAppUpdateJob: Job? = null
    var autoUpdateJob: Job? = null
    var hasNewOrderNotification: Boolean = false
    var lastOrderId: Long = -1
    val inAppUpdateManager = AppComponentHolder.appComponent.updateManagerProvider.get() as AppUpdateChecker
    val videoTipController = VideoTipController(AppComponentHolder.appComponent.cryptoProvider.get() as PultSettings,
        VideoTipSettings(AppComponentHolder.appComponent.context)
    )

    val deepLinkHandler = AppComponentHolder.appComponent.deepLinkHandlerProvider.get() as IronCashDeepLinkHandler

    val notificationManager = AppComponentHolder.appComponent.alarmProvider.get() as AppNotificationManager
    val notificationBuilder = AppNotificationBuilder(AppComponentHolder.appComponent.context)
    val pultSettings = AppComponentHolder.appComponent.cryptoProvider.get() as PultSettings
    val videoInstructionInteractor = app.mainprofile.VideoInstructionInteractor(pultSettings)

    /** Whether new video instructions wait to be offered once the screen has started. */
    var hasNewVideoInstructions: Boolean = false

    /** When the VPN warning was last shown; 0 until it has been. */
    var lastVpnWarningTime: Long = 0L

    /** A downloaded update waits to be installed: the driver is offered the restart. */
    fun onAppUpdateDownload(status: Int) {
        // Every emission of the install status flow shows the dialog, whatever the status value.
        viewState.showUpdateDownloadedDialog()
    }

    /**
     * New settings arrived: when they require a newer version than this one (409), the update is
     * offered.
     */
    fun onPultSettingsChanged(timestamp: Long) {
        val minVersion = pultSettings.getSettingsOrDefault().appVMin
        if (minVersion != null && minVersion > 409) {
            viewState.showUpdateAvailableDialog()
        }
    }
    /**
     * 1500 unread messages show "999", 12 show "12", and 0 or fewer show empty text.
     */
    fun updateMessagesBadge() {
        val unreadChatMessages = MessageCounter.unreadMessages
        viewState.showBadge(
            Badge.MESSAGES,
            if (unreadChatMessages > 999L) "999" else if (unreadChatMessages > 0L) unreadChatMessages.toString() else ""
        )
    }

    /**
     * With 2 offers and 3 invites the badge reads "2/3"; with only 3 invites it reads "3"; with
     * only 2 offers it reads "2"; with neither it is empty.
     */
    fun updateOrdersBadge() {
        val bookedOrders = MessageCounter.unreadInvites
        val executingOrders = MessageCounter.unreadOffers
        if (bookedOrders > 0 && executingOrders > 0) {
            viewState.showBadge(Badge.ORDERS, "$executingOrders/$bookedOrders")
        } else if (bookedOrders > 0 || executingOrders > 0) {
            viewState.showBadge(
                Badge.ORDERS,
                (if (bookedOrders > 0) bookedOrders else executingOrders).toString()
            )
        } else {
            viewState.showBadge(Badge.ORDERS, "")
        }
    }

    /**
     * Unregistering stops MessageCounter from calling back into this destroyed presenter.
     */
    override fun onDestroy() {
        MessageCounter.instance.unregister(this)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Tag crash reports with the driver id
        try {
            val instance = FirebaseCrashlytics.getInstance()
            // A null driver id becomes an empty string; any exception from Crashlytics is
            // swallowed so that the rest of the attach still runs.
            var string = AppSettings.getString("DRIVER_ID", "")
            if (string == null) {
                string = ""
            }
            instance.setUserId(string)
        } catch (ignored: Exception) {
        }
        MessageCounter.instance.register(this)
        // The what's-new screen is shown only after the settings are initialized.
        if (pultSettings.isInitialized) {
            viewState.showWhatNew()
        }
        UpdateFlow(InstallStatusFlow(inAppUpdateManager.installStatus, 0), 0)
            .onEach(
                this::onAppUpdateDownload
            ).launchIn(presenterScope)
        pultSettings.events.onEach(
            this::onPultSettingsChanged
        ).launchIn(presenterScope)
        // This reads DeviceUtils.instance, not pultSettings. The update task starts only when
        // onPultSettingsChanged would not offer the update dialog, and only if no earlier task is
        // still active.
        val versionCode = DeviceUtils.instance?.getSettingsOrDefault()?.appVMin
        if (versionCode == null || versionCode <= 409) {
            val job = inAppUpdateJob
            if (job == null || !job.isActive) {
                inAppUpdateJob =
                    presenterScope.launch(block = InAppUpdateTask(this, null, 0))
            }
        }
    }

    /**
     * One change can update both badges; other reasons are ignored.
     */
    override fun onMessagesChanged(what: List<InterviewReason>) {
        if (what.contains(InterviewReason.NOT_READED_MESS)) {
            updateMessagesBadge()
        }
        if (what.contains(InterviewReason.BOOKED_ORDERS) || what.contains(InterviewReason.EXECUTING_ORDERS)) {
            updateOrdersBadge()
        }
    }
}
