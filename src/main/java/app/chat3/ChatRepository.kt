/*
 * Builds chat requests for the client chat, which is tied to an order, and for the logist chat,
 * sends them over NetworkClient2 and hands each answer to ChatHistoryParser. Every request starts
 * from ApiResult.toRequest, which attaches the driver's identity, then adds the message id under
 * "mid" and, for the client chat, the order id. Send calls map the answer to a SendResult. History
 * calls map it through ChatResponseMapper, whose kind picks the chat whose field names the parser
 * reads.
 */
package app.chat3

import android.net.Uri
import app.di.DriverInfo
import app.entries.ContentType
import app.key.ApiResult
import app.key.toRequestMeta
import app.query.QueryBuilder
import app.network2.NetworkClient2
import app.network2.applyTo as mapResponse
import app.results.MessagesResult
import app.results.SendResult
import app.servers.RequestType

class ChatRepository(val httpClient: NetworkClient2, argumentsProvider: DriverInfo) : ApiResult(argumentsProvider) {

    /**
     * One parser is shared by every call; ChatResponseMapper reaches it through this field.
     */
    val parser = ChatHistoryParser()

    /** A query of this type carrying the driver's identity. */
    private fun RequestType.toRequest(): QueryBuilder = ApiResult.toRequest(this@ChatRepository, this)

    /**
     * The numeric type codes match the "t" values parseHistory reads back: 1 is an image, 2 is a
     * location, and anything else, including the 0 sent here, is text.
     */
    suspend fun sendClientMessage(orderId: Long, text: String, type: ContentType, messageId: Long): SendResult {
        val requestType = RequestType.CHAT_CLIENT_SEND_MESSAGE
        val queryParams = requestType.toRequest().apply {
            putLong("order_id", orderId)
            putLong("mid", messageId)
            when (type) {
                app.entries.ContentType.TEXT -> {
                    putInt("type", 0)
                    // Only text is percent-encoded, which the Uri.decode in parseHistory undoes;
                    // image and location texts go as given. Empty text stays empty.
                    val encodedText = if (text.isEmpty()) "" else Uri.encode(text, "UTF-8")
                    putString("text", encodedText)
                }
                app.entries.ContentType.IMAGE -> {
                    putInt("type", 1)
                    putString("text", text)
                }
                app.entries.ContentType.LOCATION -> {
                    putInt("type", 2)
                    putString("text", text)
                }
                // This chat carries only the three kinds above (ChatSession.supportedTypes).
                else -> throw IllegalArgumentException("Chat messages of type $type are not sent")
            }
        }
        // The request type supplies the call's metadata alongside the query parameters, and the
        // lambda turns the answer into a SendResult through parseSendResult.
        val apiCall = httpClient.newQueryCall(requestType.toRequestMeta(), queryParams)
        val apiResponse = apiCall.loadData()
        return apiResponse.mapResponse { parser.parseSendResult(response = it) }
    }

    suspend fun getClientHistory(orderId: Long, messageId: Long): MessagesResult {
        val requestType = RequestType.CHAT_CLIENT_GET_HISTORY
        val queryParams = requestType.toRequest().apply {
            putLong("order_id", orderId)
            putLong("mid", messageId)
        }
        val apiCall = httpClient.newQueryCall(requestType.toRequestMeta(), queryParams)
        val apiResponse = apiCall.loadData()
        // Kind 1 makes ChatResponseMapper parse with ChatType.CLIENT, so dates come from "date"
        // and driver messages are the ones carrying "ic". The cast relies on that mapper returning
        // the MessagesResult from parseHistory.
        return apiResponse.mapResponse(ChatResponseMapper(this, 1)) as MessagesResult
    }

    suspend fun getLogistHistory(messageId: Long): MessagesResult {
        val requestType = RequestType.CHAT_LOGIST_GET_HISTORY
        val queryParams = requestType.toRequest().apply {
            putLong("mid", messageId)
        }
        val apiCall = httpClient.newQueryCall(requestType.toRequestMeta(), queryParams)
        val apiResponse = apiCall.loadData()
        // Kind 0 selects ChatType.LOGIST, so dates come from "dt" and the sender from "l".
        return apiResponse.mapResponse(ChatResponseMapper(this, 0)) as MessagesResult
    }

    /**
     * Same encoding as sendClientMessage, but without an order id; an unsupported content type
     * throws before any request is made.
     */
    suspend fun sendLogistMessage(text: String, type: ContentType, messageId: Long): SendResult {
        val requestType = RequestType.CHAT_LOGIST_SEND_MESSAGE
        val queryParams = requestType.toRequest().apply {
            putLong("mid", messageId)
            when (type) {
                app.entries.ContentType.TEXT -> {
                    putInt("type", 0)
                    val encodedText = if (text.isEmpty()) "" else Uri.encode(text, "UTF-8")
                    putString("text", encodedText)
                }
                app.entries.ContentType.IMAGE -> {
                    putInt("type", 1)
                    putString("text", text)
                }
                app.entries.ContentType.LOCATION -> {
                    putInt("type", 2)
                    putString("text", text)
                }
                else -> throw IllegalArgumentException("Chat messages of type $type are not sent")
            }
        }
        val apiCall = httpClient.newQueryCall(requestType.toRequestMeta(), queryParams)
        val apiResponse = apiCall.loadData()
        return apiResponse.mapResponse { parser.parseSendResult(response = it) }
    }
}
