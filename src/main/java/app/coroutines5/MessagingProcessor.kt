package app.coroutines5

import android.content.Context
import android.database.DatabaseUtils
import app.coroutine3.OrderSyncer
import app.driver.settings.MessageCounter
import app.map4.CommandProcessor
import app.message.CategoryType
import app.message.MessageModel
import app.orders4.BalanceService
import app.settings.AppSettings
import app.settings.DatabaseHolder
import storage.MessagesDao
import app.util4.NotificationHelper
import app.utils.AppUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.common.lifecycle.AppLifecycleState
import app.lifecycle.AppLifecycleObserver

/**
 * Handles push messages and sends the messaging token at most once a day while the app is in the
 * foreground.
 */
class MessagingProcessor(
    val context: Context,
    private val appLifecycleObservable: AppLifecycleObserver,
    val driverRepository: BalanceService,
    private val messagesProcessor: OrderSyncer,
    val commandHandler: CommandProcessor
) {

    private var tokenJob: Job? = null
    var tokenRetryCount = 0

    /**
     * SupervisorJob keeps one failed launch from cancelling the lifecycle collector or later token
     * sends.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        appLifecycleObservable.state
            .onEach(::onAppLifecycleStateChanged)
            .launchIn(scope)
    }

    /**
     * Each return to the foreground tries the token send again; the daily gate in sendTokenImp
     * decides whether it goes out.
     */
    private fun onAppLifecycleStateChanged(state: AppLifecycleState) {
        if (state == AppLifecycleState.FOREGROUND) {
            sendTokenImp()
        }
    }

    /** Stores an incoming push message, refreshes the unread counters and shows a notification. */
    fun showNotification(type: CategoryType, title: String?, text: String, imageId: String?, imageUrl: String?) {
        val date = Calendar.getInstance()
        // The first argument joins the current millis with "Push"; two messages in the same
        // millisecond get the same value.
        val messageModel = MessageModel(
            "${System.currentTimeMillis()}Push",
            type,
            if (title != null && title.length > 0) title else null,
            text,
            date,
            false,
            imageId,
            imageUrl,
            null,
            0.0,
            0.0,
            0L,
            null,
            null
        )
        // Only savedModel carries the computed dbId; the notification gets messageModel.
        val savedModel = messageModel.copy(dbId = OrderSyncer.computeTimestamp(messageModel))
        MessageCounter.instance.setUnreadMessages(MessagesDao.unreadCount())
        var unreadSupportCount = 0L
        try {
            val database = DatabaseHolder.getDatabase()
            if (database != null) {
                // A failed count is logged and reported as 0.
                unreadSupportCount = DatabaseUtils.queryNumEntries(database, "table_support_messages", "read = 0")
            }
        } catch (e: Exception) {
            DatabaseHolder.logError(e)
        }
        MessageCounter.instance.setUnreadSupportMessages(unreadSupportCount)
        messagesProcessor.scope.launch { messagesProcessor.sendMessageImp(savedModel) }
        NotificationHelper.notifyMessages(context, arrayListOf(messageModel))
    }

    fun onNewToken(token: String) {
        val tokenProvider = AppSettings.notificationMessagingToken
        if (tokenProvider.string != token) {
            AppUtils.log("MessagingProcessor", "onNewToken")
            tokenProvider.string = token
            // Clearing the timestamp lets a changed token skip the one-day gate.
            AppSettings.remove(AppSettings.notificationMessagingLastSendTimestamp.key)
            sendTokenImp()
        }
    }

    fun sendTokenImp() {
        val lifecycleState = appLifecycleObservable.state.value
        if (lifecycleState == AppLifecycleState.FOREGROUND) {
            val currentTime = System.currentTimeMillis()
            val lastSendTimestamp = AppSettings.notificationMessagingLastSendTimestamp
            // A token sent at 10:00 may next be sent after 10:00 the following day.
            if (currentTime - lastSendTimestamp.value > TimeUnit.DAYS.toMillis(1)) {
                val token = AppSettings.notificationMessagingToken.string
                if (!token.isNullOrEmpty() && AppSettings.getBoolean("IS_REGISTERED", false)) {
                    if (token.isEmpty()) {
                        return
                    }
                    // After several attempts the token is treated as sent for the next day
                    if (++tokenRetryCount > 3) {
                        lastSendTimestamp.value = System.currentTimeMillis()
                        tokenRetryCount = 0
                        return
                    }
                    AppUtils.log("MessagingProcessor", "sendTokenImp")
                    // Cancelling the pending job leaves only the latest send running.
                    tokenJob?.cancel()
                    tokenJob = W7.F_2.h(scope, null, null, C6.l_2(this, token, null, 23), 3)
                }
            }
        }
    }
}
