/*
 * Runs one chat session against the chat server for the chat screen: authenticate gets a session
 * token and loads the first page of history, and then text, image and picked-document sends go out
 * on the IO scope. Every message is kept in messagesById, shown at once as SENDING, and later
 * marked SENT or ERROR through updateMessageStatus, which changes the item on the main scope.
 * lastMessageId holds the latest server sync id; each successful send replaces it, and local keys
 * are derived from it. While authenticate is running, sends and downloads return without doing
 * anything, and start begins the periodic status refresh only once a session exists.
 */
package app.chat2

import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import app.chat.api.ChatApi
import app.chat.result.LoginResult
import app.chat.result.ResponseBase
import app.chat.result.SyncResult
import app.di.DriverInfo
import app.locale.LocaleUtils
import app.entries.ChatContentType
import app.entries.ContentType
import app.entries.FileItem
import app.entries.HistoryItem
import app.entries.ItemOwner
import app.entries.MessageStatus
import app.entries.TextItem
import app.geo2.LatLngPoint
import app.state2.ResponseStatus
import app.utils.AppUtils
import chatjobs.ChatJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import media2.MediaCache
import java.io.File
import java.io.FileInputStream
import java.util.Calendar
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter

/**
 * Implements ChatGateway for the single chat given by chatId; all work starts from the presenter's
 * calls into it.
 */
class OkkChatChannel(
    val chatId: Long,
    val ui: ChatPresenter,
    val repository: ChatApi,
    private val filesStorage: MediaCache,
) : ChatGateway {
    /** The chat screen's presenter; the same as [ui]. */
    val presenter: ChatPresenter
        get() = ui

    /**
     * Requests run here; SupervisorJob keeps one failed request from cancelling the others, and
     * the empty handler absorbs uncaught exceptions.
     */
    private val networkScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    /**
     * Item changes and presenter calls are posted here so they run on the main thread.
     */
    private val uiScope = MainScope()

    /** The scope the channel's requests run in; the presenter loads history pages in it too. */
    val scope: CoroutineScope
        get() = networkScope
    /**
     * Location is absent from this set, and sendLocation always returns false.
     */
    override val supportedTypes: Set<ChatContentType> =
        setOf(ChatContentType.TEXT, ChatContentType.IMAGE, ChatContentType.FILE)
    /**
     * Token from the last successful authDriver; while it is null or empty, sends, downloads and
     * start call authenticate instead.
     */
    var sessionId: String? = null
    private var authJob: Job? = null
    /**
     * Latest sync id from the server; it is passed with each send and is the base for local keys
     * in nextLocalId.
     */
    var lastMessageId = 0
    /**
     * Loaded history is keyed by each item's timestamp and sent items by nextLocalId; the map
     * keeps insertion order, so getMessages returns items in the order they were added.
     */
    val messagesById = LinkedHashMap<Long, HistoryItem>()
    /**
     * Holds the last failure text: the login status name or the exception message.
     */
    private var errorText = ""
    /**
     * True from the start of authenticate until its request ends, whether it succeeds or not;
     * sends and downloads return early while it is set.
     */
    @Volatile
    private var authStarted = false

    /**
     * loadMessagesAfter sets it and will not start another load while it is true.
     */
    @Volatile
    var active = false

    companion object {
        /**
         * Runs on the main scope so the map and item are touched from one thread; only
         * driver-owned items change, so a missing id or a received message is left as it is.
         */
        fun updateMessageStatus(channel: OkkChatChannel, id: Long, status2: MessageStatus) {
            channel.uiScope.launch {
                channel.messagesById[id]?.let {
                    if (it.owner != ItemOwner.DRIVER) return@let
                    it.state = status2
                    channel.ui.showNewMessage(it)
                }
            }
        }
    }

    /**
     * Allows one login at a time: the flag rejects a second call until the first request ends.
     */
    fun authenticate() {
        if (authStarted) return

        authStarted = true

        AppUtils.log("OKKChat", "auth")

        uiScope.launch {
            // Lets the screen show the connecting state right away.
            ui.updateStatus()
        }
        networkScope.launch {
            try {
                // The cast expects a LoginResult; any other type throws, and the catch records the
                // message in errorText.
                val auth = repository.authDriver(DriverInfo.getDriverId(), DriverInfo.getDriverCity(), chatId, LocaleUtils.currentLanguage().code, 2) as LoginResult

                if (auth.isOk()) {
                    sessionId = auth.token
                    // The first load: 0 shows the empty chat, 1 the loaded history, 2 the chat unavailable.
                    val page = repository.loadMessages(auth.token, 0) as SyncResult
                    uiScope.launch {
                        // History is merged on the main scope; an item whose timestamp is already
                        // a key replaces the old entry.
                        page.history.forEach { messagesById[it.timestamp] = it }
                        // A failed page leaves the previous sync id in place.
                        if (page.status == ResponseStatus.OK) lastMessageId = page.syncId
                        // Example: status OK with an empty map gives 0, status OK with three items
                        // gives 1, and any other status gives 2.
                        ChatRefreshLambda(this@OkkChatChannel, if (page.status != ResponseStatus.OK) 2 else if (messagesById.isEmpty()) 0 else 1).invoke(this)
                    }
                } else {
                    // A refused login leaves sessionId unchanged and shows the unavailable state.
                    errorText = auth.status.name
                    AppUtils.log("OKKChat", "auth sessionId is empty")
                    uiScope.launch { ChatRefreshLambda(this@OkkChatChannel, 2).invoke(this) }
                }
            } catch (t: Throwable) {
                // A thrown request changes no screen state; while sessionId is still unset, the
                // next send, download or start calls authenticate again.
                errorText = t.message ?: ""
                AppUtils.log("OKKChat", "auth $t")
            } finally {
                // Cleared in every outcome so that later calls can log in again.
                authStarted = false
            }
        }
    }

    /**
     * Starts a loop that asks the presenter to update its status every 3 seconds until stop
     * cancels it; the check keeps a second loop from starting.
     */
    private fun launchAuthenticate() {
        if (authJob?.isActive == true) return // already started

        authJob = networkScope.launch {
            while (isActive) {
                delay(3000L)

                uiScope.launch {
                    ui.updateStatus()
                }
            }
        }
    }

    override fun getName2() = "OKK"

    /**
     * Returns false without queuing anything when a login is running or there is no session;
     * otherwise the item appears at once as SENDING, and true means queued, not delivered.
     */
    override fun sendText(text: String): Boolean {
        if (authStarted) return false
        val sessionId0 = this.sessionId
        if (sessionId0 == null || sessionId0.isEmpty()) {
            authenticate()
            return false
        }

        // The server's id replaces lastMessageId only on success.
        val m = nextLocalId()

        AppUtils.log("OKKChat", "send_msg " + m)

        val timestamp = Calendar.getInstance()
        val item = TextItem(
            text,
            m,
            timestamp,
            ContentType.TEXT,
            ItemOwner.DRIVER,
            MessageStatus.SENDING
        )
        messagesById[m] = item

        // Called on the caller's thread, not posted to uiScope as the file sends are.
        ui.appendMessage(item)


        networkScope.launch {
            // улетает на сервер
            val result = repository.sendMessage(sessionId0, text, timestamp, lastMessageId) as ResponseBase
            if (result.isOk()) {
                lastMessageId = result.syncId
                AppUtils.log("OKKChat", "send_msg SENT " + m)
                updateMessageStatus(this@OkkChatChannel, m, MessageStatus.SENT)
            } else if (result.code == -3) {
                authenticate()
                // The expired session fails this send; the message is not sent again.
                updateMessageStatus(this@OkkChatChannel, m, MessageStatus.ERROR)
            } else {
                AppUtils.log("OKKChat", "send_msg NOT_SENT " + m)
                updateMessageStatus(this@OkkChatChannel, m, MessageStatus.ERROR)
            }
        }

        return true
    }

    /**
     * The key a message being sent is kept under: the last server id plus one, e.g. lastMessageId
     * 41 gives 42, or the next free key while an earlier send still waits for its answer.
     */
    private fun nextLocalId(): Long {
        var id = lastMessageId + 1L
        while (messagesById.containsKey(id)) id++
        return id
    }

    override fun sendLocation(location: LatLngPoint): Boolean {
        // This channel does not send location messages.
        return false
    }

    override fun sendImageFile(file: File, bitmap: Bitmap?): Boolean {
        if (authStarted) return false
        val sessionId0 = this.sessionId
        if (sessionId0 == null || sessionId0.isEmpty()) {
            authenticate()
            return false
        }

        // Files over 5 MiB (5242880 bytes) are refused before any item is created.
        if (file.length() > 5242880L) {
            return false
        }

        val m = nextLocalId()
        AppUtils.log("OKKChat", "send_msg " + m)
        val timestamp = Calendar.getInstance()
        val item = FileItem(
            file,
            file.name,
            file.name,
            file.length(),
            file.extension,
            m,
            timestamp,
            ItemOwner.DRIVER,
            MessageStatus.SENDING
        )
        messagesById[m] = item

        // Posted to the main scope, so the item may appear after this method has returned.
        uiScope.launch {
            ui.appendMessage(item)
        }
        networkScope.launch {
            // улетает на сервер
            val result = repository.sendFile(sessionId0, file, 1, timestamp, lastMessageId) as ResponseBase
            if (result.isOk()) {
                lastMessageId = result.syncId
                AppUtils.log("OKKChat", "send_msg SENT " + m)
                updateMessageStatus(this@OkkChatChannel, m, MessageStatus.SENT)
            } else if (result.code == -3) {
                authenticate()
                // The expired session fails this send; the message is not sent again.
                updateMessageStatus(this@OkkChatChannel, m, MessageStatus.ERROR)
            } else {
                AppUtils.log("OKKChat", "send_msg NOT_SENT " + m)
                updateMessageStatus(this@OkkChatChannel, m, MessageStatus.ERROR)
            }
        }

        return true
    }

    override fun findMessage(id: Long): HistoryItem? {
        return messagesById[id]
    }

    override fun getMessages(): Collection<HistoryItem> {
        return messagesById.values
    }

    /**
     * Reads the whole document into memory first, then takes its name and size from the provider's
     * query; a failed read or a missing name returns false, and no item is created.
     */
    override fun sendUri(context: ChatActivity, uri: Uri): Boolean {

        if (authStarted) return false

        val sessionId0 = this.sessionId
        if (sessionId0 == null || sessionId0.isEmpty()) {
            authenticate()
            return false
        }

        val messageId = nextLocalId()

        AppUtils.log("OKKChat", "send_msg " + messageId)

        val inputBytes = try {
            val returnedCursor = context.contentResolver.openFileDescriptor(uri, "r")

            val fileSize = returnedCursor?.statSize ?: 0

            // A size above Int.MAX_VALUE cannot fit in one array; this throw, or any other one in
            // this block, makes sendUri return false.
            if (fileSize > Int.MAX_VALUE) {
                throw Throwable("Too large file")
            }

            val bytes = ByteArray(fileSize.toInt())
            FileInputStream(returnedCursor?.fileDescriptor).read(bytes)
            returnedCursor?.close()
            bytes
        } catch (t: Throwable) {
            null
        } ?: return false

        // The query, since it only applies to a single document, will only return
        // one row. There's no need to filter, sort, or select fields, since we want
        // all fields for one document.
        var name0: String? = null
        var size: Long? = null

        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)

            cursor.moveToFirst()

            name0 = cursor.getString(nameIndex)
            size = cursor.getLong(sizeIndex)
        }

        // A provider row without a display name stops the send.
        val name = name0 ?: return false

        // This is the same 5 MiB limit as sendImageFile, checked against the provider's reported
        // size after the bytes have already been read.
        if ((size ?: 0L) > 5242880L) {
            return false
        }

        val timestamp = Calendar.getInstance()
        // No local File is attached; the extension is the text after the last dot, or empty when
        // the name has no dot.
        val item = FileItem(
            null,
            name,
            name,
            size!!,
            name.substringAfterLast('.', ""),
            messageId,
            timestamp,
            ItemOwner.DRIVER,
            MessageStatus.SENDING
        )
        messagesById[messageId] = item

        uiScope.launch {
            ui.appendMessage(item)
        }

        // The content goes as bytes together with the name, with 2 where sendImageFile passes 1.
        networkScope.launch {
            // улетает на сервер
            val result = repository.sendFileBytes(
                sessionId0,
                name,
                inputBytes,
                2,
                timestamp,
                lastMessageId
            ) as ResponseBase

            if (result.isOk()) {
                lastMessageId = result.syncId
                AppUtils.log("OKKChat", "send_msg SENT " + messageId)
                updateMessageStatus(this@OkkChatChannel, messageId, MessageStatus.SENT)
            } else {
                if (result.code == -3) {
                    authenticate()
                    // The expired session fails this send; the message is not sent again.
                    updateMessageStatus(this@OkkChatChannel, messageId, MessageStatus.ERROR)
                } else {

                    AppUtils.log("OKKChat", "send_msg NOT_SENT " + messageId)
                    updateMessageStatus(this@OkkChatChannel, messageId, MessageStatus.ERROR)
                }
            }

        }

        return true
    }

    /**
     * Marks the item busy through enabled and shows it, then downloads and caches the file, clears
     * the flag and shows the item again; if enabled is already set, the call is ignored.
     */
    override fun download(id: Long, fileId: String) {
        if (authStarted) return
        val sessionId0 = this.sessionId
        if (sessionId0 == null || sessionId0.isEmpty()) {
            authenticate()

            return
        }

        networkScope.launch {
            try {
                // Ids that are missing, or that are not a FileItem, end the job without any
                // change.
                val item = messagesById[id] as? FileItem ?: return@launch

                item.apply {
                    if (enabled) return@launch
                    enabled = true
                }

                uiScope.launch {
                    ui.showNewMessage(item)
                }

                val res = repository.downloadFile(sessionId0, fileId)

                val resF = if (res != null) {
                    // Saving runs in the cache's own scope, and this job waits for it; a null
                    // response leaves the item's file null.
                    filesStorage.scope.async {
                        filesStorage.saveFile(fileId, res)
                    }.await()
                } else null

                item.apply {
                    enabled = false
                    file = resF
                }

                uiScope.launch {
                    ui.showNewMessage(item)
                }
            } catch (t: Throwable) {

            }
        }
    }

    /**
     * Clears starred, archived and label on every text item; other item types are left as they
     * are.
     */
    override fun resetState() {
        messagesById.values.forEach {
            (it as? TextItem)?.apply {
                starred = false
                archived = false
                label = null
            }
        }

        System.currentTimeMillis()
    }

    /**
     * Without a session it only logs in; the status loop starts on a later call, once sessionId is
     * set.
     */
    override fun start() {
        val sessionId0 = this.sessionId
        if (sessionId0 == null || sessionId0.isEmpty()) {
            authenticate()

            return
        }

        launchAuthenticate()
    }

    override fun stop() {
        // Only the status loop is cancelled; requests already running in networkScope carry on.
        authJob?.cancel()
    }

    /** Loads the messages from [id] on, unless a load is running or there is no session yet. */
    override fun loadMessagesAfter(id: Long) {
        val session = sessionId
        if (active || session.isNullOrEmpty()) return
        active = true
        // The session read above is passed on, so a later login does not change this load.
        scope.launch { ChatJob(this@OkkChatChannel, session, id.toInt(), null, 1).invoke(this) }
    }

    override fun refresh() {
        start()
    }

    /**
     * Resends a driver's text message: it is selected in the view state by its timestamp, taken
     * out of the map and sent again as a new item under a fresh key; other items and unknown ids
     * are ignored.
     */
    override fun removeMessage(id: Long) {
        messagesById[id].let {
            if (it is TextItem && it.owner == ItemOwner.DRIVER) {
                ui.viewState.setChatIdSelected(it.timestamp)

                messagesById.remove(it.timestamp)
                sendText(it.text)
            }
        }
    }
}
