/*
 * Keeps one chat's in-memory message list and runs its sending, history loading and polling as
 * coroutine jobs on a single scope. Outgoing text and location items are added to messages, shown
 * through the presenter with SENDING status, and then persisted by a launched
 * OrderActionCoroutine. Images go to ImageMessageSender on the main thread instead. Each item's
 * timestamp serves as its id for lookups, and updateMessageStatus may replace it. start launches a
 * history load, a periodic poll and a collector of the processor's incoming flow; stop cancels the
 * poll and the collector.
 */
package app.chat2

import app.background.SwitchFunctionReference
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.chat3.ChatRepository
import app.coroutine.DispatchedSuspendLambda
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.coroutine3.OrderSyncer
import app.coroutines.CoroutineCollector
import app.dispatch.DispatcherHolder
import app.entries.ChatContentType
import app.entries.ChatType
import app.entries.ContentType
import app.entries.HistoryItem
import app.entries.ImageItem
import app.entries.ItemOwner
import app.entries.LocationItem
import app.entries.MessageStatus
import app.entries.TextItem
import app.geo2.LatLngPoint
import app.tcp2.TcpClient
import app.util.AppUtils
import app.util2.PeriodicLaunchers
import flow.FlowLauncher
import java.io.File
import java.util.Calendar
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter

abstract class ChatSession(val repository: ChatRepository, val messagesProcessor: OrderSyncer, val tcpClientWrapper: TcpClient, val tkChatType: ChatRole, val ui: ChatPresenter, val chatId: Long) : ChatGateway {

    /**
     * A new history load starts only when this job is null or no longer active, so loads never
     * overlap.
     */
    var loadJob: Job? = null
    var pollJob: Job? = null
    val scope: DispatcherHolder = ScopeFactory.create()
    var messagesJob: Job? = null
    var lastSyncTime :Long = 0
    override val supportedTypes: Set<ChatContentType> =  setOf(ChatContentType.TEXT, ChatContentType.LOCATION, ChatContentType.IMAGE)


    val logTag = "TKChat"

    /** The chat screen's presenter; the same as [ui]. */
    val presenter: ChatPresenter
        get() = ui

    /** The chat's type: the client or the logist chat, as [tkChatType] says. */
    val chatType: ChatType
        get() = ChatType.valueOf(tkChatType.name)
    val messages = ArrayList<HistoryItem>()

    /**
     * removeMessage drops a resent message's old timestamp from this set.
     */
    val pendingIds = HashSet<Long>()
    var lastMessageId: Long = -1L

    var connected = false
    /**
     * Bound to the main looper, so posted image sends run on the UI thread whatever thread calls
     * sendImageFile.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var enabled: Boolean = true

    /**
     * Only text items lose their star, archive and label marks; other item kinds are left
     * untouched.
     */
    override fun resetState() {
        for (message in messages) {
            if (message is TextItem) {
                message.starred = false
                message.archived = false
                message.label = null
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    override fun getMessages(): Collection<HistoryItem> {
        return messages
    }

    override fun download(id: Long, fileId: String) {

    }

    override fun sendText(text: String): Boolean {
        // The send time in milliseconds becomes the item's id for findMessage, removeMessage and
        // updateMessageStatus; those lookups take the first match.
        val ts = System.currentTimeMillis()
        val displayMessage = TextItem(
            text,
            ts,
            Calendar.getInstance(),
            ContentType.TEXT,
            ItemOwner.DRIVER,
            MessageStatus.SENDING
        )
        messages.add(displayMessage)
        ui.appendMessage(displayMessage)
        // Persisting runs in the background after the item is shown, and true is returned without
        // waiting for it.
        persistMessage(ts, text, ContentType.TEXT)
        return true
    }

    override fun sendUri(context: ChatActivity, uri: Uri): Boolean {
        return false
    }

    override fun refresh() {
        loadHistory()
    }

    override fun getName2(): String {
        // the first chat type is keyed by its order id as well
        return when (tkChatType.ordinal) {
            // For example, chatId 42 gives the role's name followed by "_oid_42"; any ordinal past
            // 1 throws.
            0 -> "${tkChatType.name}_oid_$chatId"
            1 -> tkChatType.name
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Resends a message: the old item is marked selected, removed under its old timestamp, and
     * sent again as a new item with a fresh timestamp at the list's end. An image item without a
     * file is removed and not resent.
     */
    override fun removeMessage(messageId: Long) {
        val messageIndex = messages.indexOfFirst { it.timestamp == messageId }
        if (messageIndex >= 0) {
            val messageToDelete = messages[messageIndex];
            ui.viewState.setChatIdSelected(messageToDelete.timestamp)
            messages.removeAt(messageIndex)
            pendingIds.remove(messageToDelete.timestamp)
            if (messageToDelete is TextItem)
                sendText(messageToDelete.text)
            else if (messageToDelete is LocationItem)
                sendLocation(messageToDelete.location)
            else if (messageToDelete is ImageItem && messageToDelete.imageFile != null)
                sendImageFile(messageToDelete.imageFile, messageToDelete.image)
        }
    }

    override fun sendImageFile(file: File, bitmap: Bitmap?): Boolean {
        // The whole file is read on the calling thread; a supplied bitmap skips decoding the
        // bytes.
        val imageBytes = file.readBytes()
        val image = bitmap ?: BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        val ts = System.currentTimeMillis()
        val displayMessage = ImageItem(
            image,
            file,
            ts,
            Calendar.getInstance(),
            ItemOwner.DRIVER,
            MessageStatus.SENDING
        )
        // Unlike text and location, the item is not added to messages here; the sender receives it
        // with the raw bytes and timestamp.
        mainHandler.post(ImageMessageSender(this, displayMessage, imageBytes, ts))
        return true
    }

    override fun sendLocation(location: LatLngPoint): Boolean {
        // Sent as "x,y" text; coordinates 55.7 and 37.6 give "55.7,37.6".
        val locationText = "${location.xCoord},${location.yCoord}"
        val ts = System.currentTimeMillis()
        val displayMessage = LocationItem(
            location,
            ts,
            Calendar.getInstance(),
            ItemOwner.DRIVER,
            MessageStatus.SENDING
        )
        messages.add(displayMessage)
        ui.appendMessage(displayMessage)

        persistMessage(ts, locationText, ContentType.LOCATION)
        return true
    }

    /**
     * Only driver-owned items change. id is the current timestamp, and a newTimeStamp of -1 keeps
     * it; once replaced, later lookups must use the new value.
     */
    fun updateMessageStatus(id: Long, newTimeStamp: Long, status: MessageStatus) {
        val displayMessage = messages.find { it.timestamp == id }
        if (displayMessage != null) {
            if (displayMessage.owner == ItemOwner.DRIVER) {
                displayMessage.state = status
                if (newTimeStamp != -1L) {
                    displayMessage.timestamp = newTimeStamp
                }

                ui.showNewMessage(displayMessage)
            }
        }
    }

    override fun findMessage(messageId: Long): HistoryItem? {
        return messages.find { it.timestamp == messageId }
    }

    /** The session keeps its own sync point ([lastSyncTime]), so this is a [loadHistory]. */
    override fun loadMessagesAfter(id: Long) {
        loadHistory()
    }

    fun loadHistory() {
        // A null job counts as inactive, so the first call always launches.
        if (loadJob?.isActive ?: false) {
            return
        }

        loadJob = CoroutineLauncher.launch(scope) { NewMessagesCheck(this@ChatSession).run() }
    }

    fun updateSelectionSettings(selectedMessages: List<Number>) {
        // Client chats and any chat with a nonzero chatId save under chatId. Other roles with
        // chatId 0 save under "LOGIST" only when the role is LOGIST, and otherwise save nothing.
        if (tkChatType != ChatRole.CLIENT && chatId == 0L) {
            if (tkChatType == ChatRole.LOGIST) {
                AppUtils.saveChatViewedMessages(selectedMessages.map { it.toLong().toString() } as ArrayList<String>, "LOGIST")
            }
            return
        }

        AppUtils.saveChatViewedMessages(selectedMessages.map { it.toLong().toString() } as ArrayList<String>, chatId.toString())
    }

    fun persistMessage(ts: Long, text: String, contentType: ContentType) {
        // The timestamp passed is the same value that identifies the displayed item in messages.
        CoroutineLauncher.launch(scope) { OrderActionCoroutine(0, ts, this@ChatSession, contentType, text).invokeSuspend() }
    }

    override fun start() {
        loadHistory()

        // The poll is launched only when none is active, so repeated start calls keep one poll;
        // both durations given are three seconds.
        if (!(pollJob?.isActive ?: false)) {
            pollJob = PeriodicLaunchers.launchPeriodic(scope, { (DispatchedSuspendLambda(this@ChatSession, null, 6) as suspend CoroutineScope.() -> Unit).invoke(this) }, 3.toDuration(DurationUnit.SECONDS), 3.toDuration(DurationUnit.SECONDS))
        }

        // The collector is always replaced, so repeated start calls never leave two collectors on
        // the flow.
        messagesJob?.cancel()

        // Each list the processor's incoming flow emits is passed to onNewChatMessagesReceived.
        messagesJob = FlowLauncher.launchIn(CoroutineCollector(messagesProcessor.incomingFlow, SwitchFunctionReference(2, this, ChatSession::class.java, "onNewChatMessagesReceived", "onNewChatMessagesReceived(Ljava/util/List;)V", 4, 10), 5), scope)
    }

    override fun stop() {
        // A running loadJob is not cancelled and is left to finish.
        pollJob?.cancel()
        messagesJob?.cancel()
    }
}
