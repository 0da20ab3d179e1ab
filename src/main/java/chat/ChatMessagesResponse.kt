package chat

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The messages after a known id, and the id to ask after next time. */
class ChatMessagesResponse(
    status: ResponseStatus,
    base: TitledBase?,
    val messages: List<ChatMessage>,
    val lastMessageId: Long,
) : StatusResult(status, base)
