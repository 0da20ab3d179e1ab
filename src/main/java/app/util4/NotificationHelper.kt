/*
 * Turns incoming chat and system messages into Android notifications or preview dialogs, and runs
 * the actions a message offers. notifyChatMessages groups chat messages into one notification per
 * client order plus one for the logist chat. It drops messages already recorded as viewed and
 * attaches mark-read and open-chat broadcasts aimed at NotificationsButtonsClickReceiver.
 * notifyMessages either posts one notification per system message, with a button chosen by type,
 * or starts DialogWrapper at once; the choice depends on the message type and the stored preview
 * setting. messageText builds the one-line chat summaries, and handleAction carries out a chosen
 * MessageAction.
 */
package app.util4

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import app.common2.MessageResources
import app.confirm.NotificationWrapper
import app.coroutines3.DocumentType
import app.dialogs.MessageAction
import app.maps.util.AppHelpers as OrderDocumentsLauncher
import app.driver.settings.InspectionStatus
import app.entries.ChatType
import app.intents.PendingIntentFactory
import app.message.BaseMessage
import app.message.CategoryType
import app.message.ChatMessage
import app.message.MessageModel
import app.notification.ChannelId
import app.notification.NotificationBuilder
import app.message.NotificationType
import app.notify.NotificationPoster
import app.settings.AppSettings
import app.settings.PendingKey
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import app.text.StringFormatter
import app.util.AppUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.notifications.notif_button_broadcast.NotificationsButtonsClickReceiver
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter
import utils.MiscUtils
import app.util4.InputUtils as MessageUtils

object NotificationHelper {

    /**
     * Messages for the chat currently open in ChatPresenter are dropped before grouping. Client
     * messages are keyed by parentId and produce one notification per order; all logist messages
     * share one. A notification's text is its new summaries joined by newlines, so unseen "Hi" and
     * "Late" give "Hi\nLate".
     */
    @JvmStatic
    fun notifyChatMessages(context: Context, messages: List<ChatMessage>) {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Previews are allowed only while ActivityManager lists BaseService among running
        // services, matched by class name.
        val isServiceRunning = manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == BaseService::class.java.getName() }

        val clientMessages = HashMap<Long, ArrayList<ChatMessage>>()
        val logistMessages = ArrayList<ChatMessage>()
        val getInt = AppSettings.getInt("SETTINGS_PREVIEW_MESSAGES_TYPE", 1021)
        // The setting defaults to 1021 when unset; with any stored value other than 1020 or 1021,
        // only notifications are produced.
        val showMessagePreview = isServiceRunning && (getInt == 1020 || getInt == 1021)

        for (message in messages) {
            // Skip messages of the chat that is currently open
            if (ChatPresenter.isActive) {
                if (ChatPresenter.clientType == ChatType.CLIENT && ChatPresenter.clientType == message.chat_type) {
                    // A client message is skipped only when its parentId equals the open chat's
                    // pendingChatId; a null parentId falls through and is dropped at grouping.
                    val openedOrderId = ChatPresenter.pendingChatId
                    val parentId = message.parentId
                    if (parentId != null && openedOrderId == parentId) {
                        continue
                    }
                }
                // Any logist message is skipped while the logist chat is open, with no id check.
                if (ChatPresenter.clientType == ChatType.LOGIST && ChatPresenter.clientType == message.chat_type) {
                    continue
                }
            }

            when (message.chat_type) {
                ChatType.CLIENT -> {
                    // Client messages without parentId cannot be tied to an order and are left
                    // out; chat types other than CLIENT and LOGIST are ignored.
                    val parentId = message.parentId ?: continue
                    if (clientMessages.containsKey(parentId)) {
                        clientMessages[parentId]?.add(message)
                    } else {
                        clientMessages[parentId] = arrayListOf(message)
                    }
                }
                ChatType.LOGIST -> {
                    logistMessages.add(message)
                }
                else -> {}
            }
        }

        for (orderId in clientMessages.keys) {
            var text = ""
            // Viewed state is stored per order as temporary entries keyed by the order id string;
            // only the second element of each pair is compared, as a string, with message
            // timestamps.
            val chatViewed = AppUtils.getTemporaryEntries(PendingKey.CHAT_VIEWED_MSG, orderId.toString()).map { it.second }
            val messageIds = ArrayList<String>()

            // Viewed messages are left out of both the text and the id list, so if every message
            // of an order was viewed the text stays empty and nothing is posted. Timestamps double
            // as the message ids the mark-read broadcast receives.
            clientMessages[orderId]?.forEach { message ->
                if (!chatViewed.contains(message.timestamp.toString())) {
                    messageIds.add(message.timestamp.toString())
                    val messageText = messageText(context, message)
                    text = if (text.length == 0) messageText else "$text\n$messageText"
                }
            }

            if (text.length > 0) {
                // The order id as Int is both notification ID and request-code base: for order 57,
                // mark-read uses request code 1057 and the open-chat tap uses 57.
                val notificationId = orderId.toInt()
                val notificationWrapper = NotificationWrapper(NotificationType.CHAT_CLIENT_MESSAGES, notificationId, ChannelId.CHAT_CLIENT)
                val builder = notificationWrapper.builder as NotificationBuilder
                builder.contentTitle = context.getString(R.string.client_message)
                builder.contentText = text

                val markReadIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
                markReadIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_CHAT_MARK_READ"
                markReadIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId)
                markReadIntent.putExtra("EXTRA_NOTIFICATION_TYPE_STR", NotificationType.CHAT_CLIENT_MESSAGES.name)
                markReadIntent.putExtra("EXTRA_MESSAGES_IDS_STR_ARR", messageIds.toTypedArray<String>())
                notificationWrapper.addAction(context.getString(R.string.notify_mark_read), PendingIntentFactory.createBroadcastPendingIntent(context, markReadIntent, notificationId + 1000))

                val openChatIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
                openChatIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_CLIENT_CHAT"
                openChatIntent.putExtra("EXTRA_ORDER_ID_LONG", orderId)
                // Tapping the body sends ACTION_OPEN_CLIENT_CHAT with the order id, so the
                // receiver decides how the chat opens.
                builder.contentIntent = PendingIntentFactory.createBroadcastPendingIntent(context, openChatIntent, notificationId)

                NotificationPoster(context, builder).post()

                // The preview dialog is started in addition to the notification, in a new task
                // since the context need not be an activity.
                if (showMessagePreview) {
                    context.startActivity(Intent(context, DialogWrapper::class.java)
                            .putExtra("EXTRA_TYPE", "TYPE_SHOW_CLIENT_CHAT_MESSAGE_PREVIEW")
                            .putExtra("EXTRA_ORDER_ID_LONG", orderId)
                            .putExtra("EXTRA_MESSAGE_PREVIEW_TEXT", text)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }

        // Logist viewed timestamps use the fixed key "LOGIST" instead of an order id; the
        // filtering matches the per-order loop.
        val chatViewed = AppUtils.getTemporaryEntries(PendingKey.CHAT_VIEWED_MSG, "LOGIST").map { it.second }
        val messageIds = ArrayList<String>()
        var text = ""

        for (message in logistMessages) {
            if (!chatViewed.contains(message.timestamp.toString())) {
                messageIds.add(message.timestamp.toString())
                val messageText = messageText(context, message)
                text = if (text.length == 0) messageText else "$text\n$messageText"
            }
        }

        if (text.length > 0) {
            // The logist notification always uses ID 0, with fixed request codes 2000 for
            // mark-read and 0 for the open-chat tap, however many logist messages arrive.
            val notificationWrapper = NotificationWrapper(NotificationType.CHAT_LOGIST_MESSAGES, 0, ChannelId.CHAT_LOGIST)
            val builder = notificationWrapper.builder as NotificationBuilder
            builder.contentTitle = context.getString(R.string.logist_message)
            builder.contentText = text

            val markReadIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
            markReadIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_CHAT_MARK_READ"
            markReadIntent.putExtra("EXTRA_NOTIFICATION_ID", 0)
            markReadIntent.putExtra("EXTRA_NOTIFICATION_TYPE_STR", NotificationType.CHAT_LOGIST_MESSAGES.name)
            markReadIntent.putExtra("EXTRA_MESSAGES_IDS_STR_ARR", messageIds.toTypedArray<String>())
            notificationWrapper.addAction(context.getString(R.string.notify_mark_read), PendingIntentFactory.createBroadcastPendingIntent(context, markReadIntent, 2000))

            val openChatIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
            openChatIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_LOGIST_CHAT"
            builder.contentIntent = PendingIntentFactory.createBroadcastPendingIntent(context, openChatIntent, 0)

            NotificationPoster(context, builder).post()

            if (showMessagePreview) {
                context.startActivity(Intent(context, DialogWrapper::class.java)
                        .putExtra("EXTRA_TYPE", "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW")
                        .putExtra("EXTRA_MESSAGE_PREVIEW_TEXT", text)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    /**
     * Returns the raw data for text messages and a localized attachment label otherwise; IMAGE
     * gets the image label prefixed with a picture emoji.
     */
    @JvmStatic
    fun messageText(context: Context, message: ChatMessage): String {
        // As an expression without else, this when must list every ContentType value to compile.
        return when (message.type) {
            app.entries.ContentType.TEXT -> message.data
            app.entries.ContentType.IMAGE -> StringFormatter.concat("🌄 ", context.getString(R.string.file_attached_image_text))
            app.entries.ContentType.VOICE, app.entries.ContentType.FILE -> context.getString(R.string.file_attached_voice_text)
            app.entries.ContentType.LOCATION -> StringFormatter.concat("🌄 ", context.getString(R.string.file_attached_image_text))
        }
    }

    /**
     * Each system message is handled on its own: it becomes a notification with a type-specific
     * button, or DialogWrapper opens at once. The dialog intent carrying the whole message is
     * built first because both paths use it.
     */
    @JvmStatic
    fun notifyMessages(context: Context, messages: ArrayList<MessageModel>) {
        if (!messages.isEmpty()) {
            for (message in messages) {
                val dialogIntent = Intent(context, DialogWrapper::class.java)
                dialogIntent.putExtra("EXTRA_TYPE", "TYPE_SHOW_MESSAGE_PREVIEW")
                dialogIntent.putExtra("EXTRA_MESSAGE_OBJ", message)
                // Read per message with the same key and default as notifyChatMessages; here,
                // whether BaseService runs plays no part.
                val getInt = AppSettings.getInt("SETTINGS_PREVIEW_MESSAGES_TYPE", 1021)
                val messageType = message.messageType
                val dbId = message.dbId
                val data = message.data

                // Preview type 1020 always opens the dialog, 1021 opens it for all but simple and HTML messages
                if (messageType != CategoryType.PAYMENT_VERIFIED && messageType != CategoryType.CLIENT_MESSAGE && messageType != CategoryType.CLIENT_LOCATION && getInt != 1020 && (getInt != 1021 || messageType == CategoryType.SIMPLE || messageType == CategoryType.HTML)) {
                    // Types PAYMENT_VERIFIED, CLIENT_MESSAGE and CLIENT_LOCATION never get here
                    // and always open the dialog. With setting 1021, a SIMPLE message is notified
                    // while a FEEDBACK_MESSAGE opens the dialog; with a value other than 1020 or
                    // 1021, every remaining type is notified. The notification ID is dbId as Int.
                    val notificationId = dbId.toInt()
                    val notificationWrapper = NotificationWrapper(NotificationType.MESSAGES, notificationId, ChannelId.DEFAULT)
                    val builder = notificationWrapper.builder as NotificationBuilder

                    val title = MessageUtils.getMessageText(context, message)
                    builder.contentTitle = title

                    // HTML is flattened to plain text, since toString drops the spans; the
                    // FROM_HTML_MODE_LEGACY overload exists only from API 24, so older devices use
                    // the one-argument form.
                    if (messageType == CategoryType.HTML) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            builder.contentText = Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY).toString()
                        } else {
                            builder.contentText = Html.fromHtml(data).toString()
                        }
                    } else {
                        builder.contentText = data
                    }

                    when (messageType) {
                        // Each button offsets the notification ID for its request code: for dbId 5
                        // that is 2105 here, 2005 for feedback, 2305 for photo inspection, 2205
                        // for the route and 1005 for mark-read.
                        CategoryType.TRACKER_ARRIVED_NOTIFY -> {
                            val openDialogIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
                            openDialogIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_REQUEST_MONEY_DIALOG"
                            openDialogIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId)
                            openDialogIntent.putExtra("EXTRA_NOTIFICATION_TYPE_STR", NotificationType.MESSAGES.name)
                            // Android 12 and later require an explicit mutability flag, hence
                            // FLAG_IMMUTABLE there; FLAG_UPDATE_CURRENT makes a repost refresh the
                            // extras of a matching pending intent.
                            notificationWrapper.addAction(context.getString(R.string.notify_btn_request_money), PendingIntent.getBroadcast(context, notificationId + 2100, openDialogIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
                        }
                        CategoryType.FEEDBACK_MESSAGE -> {
                            val openDialogIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
                            openDialogIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_FEEDBACK_DIALOG"
                            openDialogIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId)
                            openDialogIntent.putExtra("EXTRA_NOTIFICATION_TYPE_STR", NotificationType.MESSAGES.name)
                            notificationWrapper.addAction(context.getString(R.string.feedback), PendingIntent.getBroadcast(context, notificationId + 2000, openDialogIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
                        }
                        CategoryType.RAIN_MESSAGE -> {
                            val photoInspectionIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
                            photoInspectionIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_OPEN_PHOTO_INSPECTION"
                            photoInspectionIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId)
                            photoInspectionIntent.putExtra("EXTRA_NOTIFICATION_TYPE_STR", NotificationType.MESSAGES.name)

                            // The photo inspection button is added only while an inspection is
                            // pending; otherwise this notification has no button.
                            if (InspectionStatus.isInspectionPending()) {
                                notificationWrapper.addAction(context.getString(R.string.notification_button_open_photo_inspection), PendingIntent.getBroadcast(context, notificationId + 2300, photoInspectionIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
                            }
                        }
                        CategoryType.REMOVED_FROM_LINE_MESSAGE -> {
                            // No button for this type; non-empty data becomes the
                            // removed-from-line status description, and empty data leaves the
                            // stored description unchanged.
                            if (data.length > 0) {
                                WorkStatusManager.setStatusDescription(DriverStatus.REMOVED_FROM_LINE, data)
                            }
                        }
                        CategoryType.DROP_POINT_MESSAGE -> {
                            val buildRouteIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
                            buildRouteIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_BUILD_ROUTE"
                            buildRouteIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId)
                            buildRouteIntent.putExtra("EXTRA_NOTIFICATION_TYPE_STR", NotificationType.MESSAGES.name)
                            // The coordinates travel as extras so the receiver can build the route
                            // from the intent alone.
                            buildRouteIntent.putExtra("EXTRA_LAT", message.lat)
                            buildRouteIntent.putExtra("EXTRA_LNG", message.lng)
                            notificationWrapper.addAction(context.getString(R.string.chat_build_route), PendingIntent.getBroadcast(context, notificationId + 2200, buildRouteIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
                        }
                        else -> {
                            // Every other type gets a mark-read button that names the message by
                            // dbId.
                            val markReadIntent = Intent(context, NotificationsButtonsClickReceiver::class.java)
                            markReadIntent.action = "ru.seltetia.android.pult.notifications.action.ACTION_MESSAGE_MARK_READ"
                            markReadIntent.putExtra("EXTRA_NOTIFICATION_ID", notificationId)
                            markReadIntent.putExtra("EXTRA_NOTIFICATION_TYPE_STR", NotificationType.MESSAGES.name)
                            markReadIntent.putExtra("EXTRA_MESSAGE_ID", dbId)
                            notificationWrapper.addAction(context.getString(R.string.notify_mark_read), PendingIntent.getBroadcast(context, notificationId + 1000, markReadIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
                        }
                    }

                    // Tapping the body opens the same DialogWrapper preview the other branch
                    // starts directly.
                    builder.contentIntent = PendingIntent.getActivity(context, notificationId, dialogIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
                    NotificationPoster(context, builder).post()
                } else {
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(dialogIntent)
                }
            }
        }
    }

    /**
     * Most branches require a MessageModel and do nothing for other BaseMessage types or when
     * required data is missing.
     */
    @JvmStatic
    fun handleAction(context: Context, message: BaseMessage, action: MessageAction) {
        when (action) {
            MessageAction.BUILD_ROUTE -> {
                if (message is MessageModel) {
                    // The route app opens only when both lat and lng differ from 0.0.
                    message.let { msg ->
                        if (msg.lat != 0.0 && msg.lng != 0.0) {
                            NavigationLauncher.openRouteApp(context, msg.lat, msg.lng, emptyList())
                        }
                    }
                }
            }
            MessageAction.CALL_TO_PHONE -> {
                if (message is MessageModel) {
                    message.phone?.let { phone ->
                        if (phone.length > 0) {
                            AppHelpers.shared.callPhone(context, phone)
                        }
                    }
                }
            }
            MessageAction.OPEN_PHOTO_INSPECTION -> {
                context.startActivity(Intent(context, TordeRelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            MessageAction.GET_DOCUMENT -> {
                if (message is MessageModel) {
                    // Both args arrive as strings; if either is null or unparsable, nothing
                    // happens and no error is shown. For example, arg1 "120" and arg2 "3" look up
                    // order 120 and the document type with code 3.
                    val orderId = message.arg1?.toLongOrNull()
                    val docTypeCode = message.arg2?.toIntOrNull()

                    if (orderId != null && docTypeCode != null) {
                        // A null scheduler, an order not in its list, or a status whose isAccepted
                        // is not true all lead to the error toast.
                        var orderModel = MiscUtils.scheduler?.orders?.firstOrNull { it.orderId == orderId }
                        if (orderModel == null || orderModel.status?.isAccepted != true) {
                            Toaster.showErrorDetails(context, MessageResources.orderNotAvailable)
                        } else {
                            // An unknown code matches no DocumentType and nothing opens.
                            val docType = DocumentType.values().firstOrNull { it.code == docTypeCode }
                            if (docType != null) {
                                OrderDocumentsLauncher.openOrderDocuments(context, orderId, listOf(docType))
                            }
                        }
                    }
                }
            }
            MessageAction.OPEN_FEEDBACK_DIALOG -> {
                // The destination is picked by message type: support feedback, an order's client
                // chat, or the logist chat.
                when (message.messageType) {
                    CategoryType.FEEDBACK_MESSAGE -> {
                        context.startActivity(Intent(context, SupportDialogActivity::class.java)
                                .putExtra("EXTRA_TYPE", "TYPE_FEEDBACK")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    // The client chat opens only for a ChatMessage with non-null parentId, passed
                    // as the order id extra.
                    CategoryType.NEW_ORDER_MESSAGE -> {
                        (message as? ChatMessage)?.parentId?.let { orderId ->
                            context.startActivity(Intent(context, ChatActivity::class.java)
                                    .putExtra("EXTRA_CHAT_TYPE_STR", ChatType.CLIENT.name)
                                    .putExtra("EXTRA_ORDER_ID_LONG", orderId)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                    // The logist chat is opened by chat type alone, with no order id.
                    CategoryType.FEEDBACK_LOGIST_MESSAGE -> {
                        context.startActivity(Intent(context, ChatActivity::class.java)
                                .putExtra("EXTRA_CHAT_TYPE_STR", ChatType.LOGIST.name)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                    else -> {
                        // Nothing to do
                    }
                }
            }
            // These actions are handled where the message is shown, not from a notification.
            MessageAction.CALL, MessageAction.GO_TO_CHAT, MessageAction.UPLOAD_DOCS,
            MessageAction.OPEN_AUTO_INSPECTION -> {}
        }
    }
}
