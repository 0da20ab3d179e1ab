package app.results

import app.error.DefaultError
import app.state2.ResponseStatus

/**
 * A loaded chat history: the answer's status, the error it reported and the messages, oldest
 * first.
 */
class MessagesResult(
    @JvmField val status: ResponseStatus,
    @JvmField val error: DefaultError?,
    @JvmField val messages: List<Any>,
)
