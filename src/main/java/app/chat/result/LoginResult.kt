package app.chat.result

import app.entries.HistoryItem
import app.state2.ResponseStatus

/**
 * The chat server's answer to the driver's login: the session [token] and [syncId] later syncs
 * start from, the other side's [remoteId] and the messages sent so far.
 */
data class LoginResult(
    val status: ResponseStatus,
    val remoteId: String,
    val token: String,
    val syncId: Int,
    val history: List<HistoryItem>
) {
    /** Whether the server let the driver in. */
    fun isOk(): Boolean = status == ResponseStatus.OK
}
