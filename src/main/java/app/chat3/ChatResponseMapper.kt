package app.chat3

import app.entries.ChatType
import app.state2.ApiResponse

// kind 0 parses the logist chat history, any other value the client chat history
class ChatResponseMapper(val repository: ChatRepository, val kind: Int) : Function1<ApiResponse, Any> {
    /**
     * The repository passes 1 for client history and 0 for logist history.
     */
    override fun invoke(response: ApiResponse): Any {
        return if (kind != 0) {
            val repo = this.repository
            repo.parser.parseHistory(ChatType.CLIENT, response)
        } else {
            repository.parser.parseHistory(ChatType.LOGIST, response)
        }
    }
}
