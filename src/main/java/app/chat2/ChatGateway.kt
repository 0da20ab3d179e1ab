package app.chat2

import android.graphics.Bitmap
import android.net.Uri
import app.entries.ChatContentType
import app.entries.HistoryItem
import app.geo2.LatLngPoint
import java.io.File
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity

/**
 * One chat the chat screen shows (the dispatch chats of [ChatSession], the quality-control chat
 * of [OkkChatChannel]): its messages, what can be sent to it, and its start and stop.
 */
interface ChatGateway {
    /** The kinds of messages the chat accepts. */
    val supportedTypes: Set<ChatContentType>

    /** The key this chat's settings (such as its translation language) are stored under. */
    fun getName2(): String

    fun getMessages(): Collection<HistoryItem>

    fun findMessage(id: Long): HistoryItem?

    fun sendText(text: String): Boolean

    fun sendImageFile(file: File, bitmap: Bitmap?): Boolean

    fun sendLocation(location: LatLngPoint): Boolean

    /** Sends the file the user picked; false when the chat takes none now. */
    fun sendUri(context: ChatActivity, uri: Uri): Boolean

    /** Fetches the file [fileId] of the message [id]. */
    fun download(id: Long, fileId: String)

    fun removeMessage(id: Long)

    /** Clears the marks (starred, archived, label) of the text messages. */
    fun resetState()

    /** Loads the messages again. */
    fun refresh()

    /** Asks for the messages that came after the message [id]. */
    fun loadMessagesAfter(id: Long)

    fun start()

    fun stop()
}
