package app.chat.result

import app.entries.HistoryItem
import app.error.DefaultError
import app.state2.ResponseStatus

/**
 * The chat server's answer to a sync: its status and error, the other side's [remoteId], the
 * [syncId] the next sync starts from and the messages received.
 */
data class SyncResult(
    val status: ResponseStatus,
    val error: DefaultError?,
    val remoteId: String,
    val syncId: Int,
    val history: List<HistoryItem>
)
