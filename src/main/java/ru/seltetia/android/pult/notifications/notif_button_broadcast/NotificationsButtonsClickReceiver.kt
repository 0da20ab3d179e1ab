/*
 * Handles taps on notification buttons. Each action string opens a screen, starts navigation,
 * marks chat messages read or opens the app. Then, whatever the action, it cancels the
 * notification named by the id and type extras. The chat and support-dialog actions first check
 * the IS_REGISTERED setting and send an unregistered user to the enter screen, returning before
 * the cancel step. Activities are started with FLAG_ACTIVITY_NEW_TASK because a receiver's context
 * is not an activity.
 */
package ru.seltetia.android.pult.notifications.notif_button_broadcast

import storage.MessagesDao as ChatMessageStore
import app.settings.AppSettings as Prefs

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.message.NotificationType

import ru.seltetia.android.pult.ui.activity.EnterActivity
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity

import app.util4.NavigationLauncher
import app.util.AppUtils

class NotificationsButtonsClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            "ru.seltetia.android.pult.notifications.action.ACTION_BUILD_ROUTE" -> {
                // A missing extra reads as 0.0, so an exact 0.0 on either axis is treated as
                // absent and no route opens.
                val lat = intent.getDoubleExtra("EXTRA_LAT", 0.0)
                val lng = intent.getDoubleExtra("EXTRA_LNG", 0.0)
                if (lat != 0.0 && lng != 0.0) {
                    NavigationLauncher.openRouteApp(context, lat, lng, emptyList())
                }
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_APPLICATION" -> {
                // If either lookup fails the method returns at once, which also skips cancelling
                // the notification.
                val packageManager = context.packageManager ?: return
                val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName) ?: return
                // CLEAR_TOP closes any activities above the launch activity if it is already
                // running in the task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_CLIENT_CHAT" -> {
                if (!Prefs.getBoolean("IS_REGISTERED", false)) {
                    openEnterScreen(context)
                    return
                }

                // An id of 0 means the extra is missing; then no chat opens, but the notification
                // is still cancelled below.
                val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", 0L)
                if (orderId != 0L) {
                    context.startActivity(Intent(context, ChatActivity::class.java)
                        .putExtra("EXTRA_CHAT_TYPE_STR", "CLIENT")
                        .putExtra("EXTRA_ORDER_ID_LONG", orderId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_LOGIST_CHAT" -> {
                if (!Prefs.getBoolean("IS_REGISTERED", false)) {
                    openEnterScreen(context)
                    return
                }

                // Unlike the client chat, the dispatcher chat needs no order id.
                context.startActivity(Intent(context, ChatActivity::class.java)
                    .putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_MESSAGE_MARK_READ" -> {
                // -1 means no message id was sent, and nothing is marked.
                val chatMessageId = intent.getLongExtra("EXTRA_MESSAGE_ID", -1L)
                if (chatMessageId != -1L) {
                    ChatMessageStore.markAsRead(chatMessageId)
                }
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_CHAT_MARK_READ" -> {
                // The listed messages are kept as viewed in their chat, as the chat keeps them: the
                // dispatcher's under "LOGIST", a client's under its order id (the notification's id).
                val messageIds = intent.getStringArrayExtra("EXTRA_MESSAGES_IDS_STR_ARR")
                // Without an id array nothing is marked, though the notification is still
                // cancelled.
                if (messageIds != null) {
                    val chat = if (intent.getStringExtra("EXTRA_NOTIFICATION_TYPE_STR") == NotificationType.CHAT_LOGIST_MESSAGES.name) "LOGIST"
                        else intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0).toString()
                    // The spread copies the string array into the list form that
                    // saveChatViewedMessages takes.
                    AppUtils.saveChatViewedMessages(arrayListOf(*messageIds), chat)
                }
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_FEEDBACK_DIALOG" -> {
                if (!Prefs.getBoolean("IS_REGISTERED", false)) {
                    openEnterScreen(context)
                    return
                }

                context.startActivity(Intent(context, SupportDialogActivity::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_FEEDBACK")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_REQUEST_MONEY_DIALOG" -> {
                if (!Prefs.getBoolean("IS_REGISTERED", false)) {
                    openEnterScreen(context)
                    return
                }

                context.startActivity(Intent(context, SupportDialogActivity::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_REQUEST_MONEY")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_PHOTO_INSPECTION" -> {
                // Unlike the dialogs and chats, this screen opens without the registration check.
                context.startActivity(Intent(context, TordeRelActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

        // Read for every action; -1 marks a missing id, and a null intent also yields -1.
        val notificationId = intent?.getIntExtra("EXTRA_NOTIFICATION_ID", -1) ?: -1

        // Linear search by constant name that returns null for an unknown name, where valueOf
        // would throw.
        fun getTypeFromName(value: String): NotificationType? {
            NotificationType.values().forEach {
                if (it.name == value) {
                    return it
                }
            }
            return null
        }
        val notificationType = intent?.getStringExtra("EXTRA_NOTIFICATION_TYPE_STR")
            ?.takeIf { it.isNotEmpty() }
            ?.let { getTypeFromName(it) }

        // The system id is the type's baseId plus the extra's id, except for APPLICATION, which
        // always uses 0; for example a baseId of 1000 and an id of 5 cancel notification 1005.
        if (notificationId != -1 && notificationType != null) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancel(if (notificationType == NotificationType.APPLICATION) 0 else notificationType.baseId + notificationId)
        }
    }

    companion object {
        @JvmStatic
        fun openEnterScreen(context: Context) {
            context.startActivity(Intent(context, EnterActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
