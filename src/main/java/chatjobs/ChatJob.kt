package chatjobs

import app.chat.result.SyncResult
import app.chat2.OkkChatChannel
import app.entries.HistoryItem
import app.state2.ResponseStatus
import app.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A request of the quality-control chat [channel], run with the chat's [sessionId]. Kind 1 loads
 * the history page that starts at the message id [offset] and adds the messages not shown yet in
 * front of the ones loaded, then shows the list again; [OkkChatChannel.active] is cleared at the
 * end, so the next page may be asked for.
 */
class ChatJob(
    private val channel: OkkChatChannel,
    private val sessionId: String,
    private val offset: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            1 -> loadPage()
            else -> throw IllegalArgumentException("Unknown chat job kind $kind")
        }
        return Unit
    }

    private suspend fun loadPage() {
        try {
            val result = channel.repository.loadMessages(sessionId, offset) as SyncResult
            AppUtils.log("OKKChat", "load_prev_messages $offset ${result.status}")
            if (result.status != ResponseStatus.OK) return
            withContext(Dispatchers.Main) {
                // The older messages go first, so the list keeps its order by id.
                val merged = LinkedHashMap<Long, HistoryItem>()
                for (item in result.history.sortedBy { it.timestamp }) {
                    if (item.timestamp !in channel.messagesById) {
                        merged[item.timestamp] = item
                    }
                }
                if (merged.isNotEmpty()) {
                    merged.putAll(channel.messagesById)
                    channel.messagesById.clear()
                    channel.messagesById.putAll(merged)
                    channel.presenter.showOrders(channel.messagesById.values.toList(), false, false)
                }
            }
        } catch (t: Throwable) {
            AppUtils.log("OKKChat", "load_prev_messages $t")
        } finally {
            channel.active = false
        }
    }
}
