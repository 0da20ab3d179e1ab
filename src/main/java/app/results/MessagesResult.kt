package app.results

import app.entries.HistoryItem
import app.error.DefaultError
import app.state2.ResponseStatus

/**
 * A loaded chat history: the answer's status, the error it reported and the messages, oldest
 * first.
 */
class MessagesResult(
    @JvmField val status: ResponseStatus,
    @JvmField val error: DefaultError?,
    @JvmField val messages: List<HistoryItem>,
) {
    /** The messages under the name the chat's history check reads them by. */
    val items: List<HistoryItem>
        get() = messages

    fun isSuccessful(): Boolean = status == ResponseStatus.OK
}
