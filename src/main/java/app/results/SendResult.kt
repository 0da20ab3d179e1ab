package app.results

import app.error.DefaultError
import app.state2.ResponseStatus

/**
 * The answer to a sent chat message: its status, the error it reported, the id the server gave
 * the message ("mid") and the id of the chat's last message before it ("mid_old").
 */
class SendResult(
    @JvmField val status: ResponseStatus,
    @JvmField val errorMessage: DefaultError?,
    @JvmField val id: Long,
    @JvmField val id2: Long,
) {
    /** The chat's last message id before this one. */
    val last: Long
        get() = id2

    fun ok(): Boolean = status == ResponseStatus.OK
}
