package app.chat.result

import app.error.DefaultError
import app.state2.ResponseStatus

/**
 * The chat server's answer to a message sent: its status and error, the [code] from the answer's
 * head (-1 when it has none) and the [syncId] the server reached.
 */
data class ResponseBase(
    val status: ResponseStatus,
    val error: DefaultError?,
    val code: Int,
    val syncId: Int
) {
    /** Whether the server took the message. */
    fun isOk(): Boolean = status == ResponseStatus.OK

    /** The same test as [isOk]. */
    fun isSuccess(): Boolean = isOk()
}
