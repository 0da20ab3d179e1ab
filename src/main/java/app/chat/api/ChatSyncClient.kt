/*
 * Turns JSON server responses into chat login, sync and status results. Each parser first needs a
 * SuccessResponse whose data is a JSONObject, and otherwise returns an ERROR result. Status comes
 * from parseStatus2. fetchLogin reads the token and sync id, then runs fetchMessages on the same
 * response to get the history and remote id. fetchMessages turns body.newMsgs into text and file
 * items and suspends while it looks up files in the media cache.
 */
package app.chat.api

import app.camera.CameraUtils
import app.chat.result.LoginResult
import app.chat.result.ResponseBase
import app.chat.result.SyncResult
import app.coroutines.CoroutineLauncher
import app.entries.ContentType
import app.entries.FileItem
import app.entries.HistoryItem
import app.entries.ItemOwner
import app.entries.MessageStatus
import app.entries.TextItem
import app.font.TypefaceCompatBase
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import media2.MediaCache
import org.json.JSONObject
import time.DateFormatter
import java.util.Calendar

class ChatSyncClient(val filesStorage: MediaCache) : CameraUtils() {

    val dateFormat = DateFormatter("yyyy-MM-dd HH:mm:ss")

    suspend fun fetchLogin(apiResponse: ApiResponse): LoginResult {
        val resObj = (apiResponse as? SuccessResponse)?.data as? JSONObject
                ?: return LoginResult(
                    ResponseStatus.ERROR,
                    "",
                    "",
                    0,
                    emptyList())

        val status = parseStatus2(resObj)

        // A non-OK status gives the same empty ERROR result as unusable data, discarding any token
        // or messages in the response.
        if (status != ResponseStatus.OK) {
            return LoginResult(
                    ResponseStatus.ERROR,
                    "",
                    "",
                    0,
                    emptyList())
        }

        val body = resObj.optJSONObject("body")
        val authToken = body?.optString("token") ?: ""
        val syncId = body?.optInt("syncId") ?: 0

        // The response is parsed again for messages, so the login result carries fetchMessages'
        // history and remote id; the status and error from that call are dropped, and the status
        // checked above is kept.
        val parsedSync = fetchMessages(apiResponse)

        return LoginResult(
                status,
                parsedSync.remoteId,
                authToken,
                syncId,
                parsedSync.history)
    }

    suspend fun fetchMessages(apiResponse: ApiResponse): SyncResult {
        val resObj = (apiResponse as? SuccessResponse)?.data as? JSONObject
                ?: return SyncResult(
                    ResponseStatus.ERROR,
                    null,
                    "",
                    0,
                    emptyList()
                )

        // Holds the name of the last sender in the array who is not the user; each later such
        // message overwrites it, and it stays empty when there is none.
        var remoteId = ""
        val history = mutableListOf<HistoryItem>()
        val body = resObj.optJSONObject("body")
        val syncId = body?.optInt("syncId") ?: 0

        if (body != null) {
            // A missing yourId reads as 0, while a missing sender reads as id -1, so a message
            // without a sender counts as from the other party unless yourId is -1.
            val myId = body.optInt("yourId")
            val msgArray = body.optJSONArray("newMsgs")
            msgArray?.let {
                0.until(it.length()).forEach { index ->
                    (it.get(index) as? JSONObject)?.let {
                        val id = it.optLong("idx")
                        val msg = it.optString("msg")
                        val sender = it.optJSONObject("sender")
                        val senderId = sender?.optInt("id", -1) ?: -1
                        val senderName = sender?.optString("name")
                        val msgType = it.optInt("msgType")

                        // A missing or unparseable date falls back to the current time, so the
                        // message is still kept.
                        val date = try {
                            dateFormat.parseCalendar(it.optString("date"), null)
                                    ?: Calendar.getInstance()
                        } catch (_: Exception) {
                            Calendar.getInstance()
                        }

                        val isUserMsg = senderId == myId
                        val owner = if (isUserMsg) ItemOwner.DRIVER else ItemOwner.CLIENT

                        // Any msgType other than 0, 1 or 2 adds nothing to the history, though its
                        // sender can still set remoteId.
                        when(msgType) {
                            0 -> {
                                history.add(TextItem(
                                        msg,
                                        id,
                                        date,
                                        ContentType.TEXT,
                                        owner,
                                        MessageStatus.SENT))
                            }
                            1, 2 -> {
                                // The first line of the text is the file name, while the whole
                                // text is the key used to find the stored file.
                                val splits = msg.split("\n")
                                val fileName = if (splits.isNotEmpty()) splits[0] else ""

                                // The lookup runs on the media cache's dispatcher and is awaited
                                // before the next message, so messages are handled one at a time
                                // in array order.
                                val file = CoroutineLauncher.runAsync(filesStorage.dispatcher) {
                                    filesStorage.match(msg)
                                }.await()

                                // without a stored file, the size is taken from the third line
                                val fileSize =
                                        if (file != null) {
                                            file.length()
                                        } else {
                                            if (splits.size > 2) {
                                                // The third line goes through
                                                // TypefaceCompatBase.extractDigits and is parsed as
                                                // a Long; if the result is not a valid Long, the
                                                // size is 0.
                                                TypefaceCompatBase.extractDigits(splits[2]).toLongOrNull() ?: 0L
                                            } else {
                                                0L
                                            }
                                        }

                                // The extension is the text after the last dot of the file name:
                                // report.pdf gives pdf, and a name with no dot gives an empty
                                // string.
                                history.add(FileItem(
                                        file,
                                        fileName,
                                        msg,
                                        fileSize,
                                        fileName.substringAfterLast('.', ""),
                                        id,
                                        date,
                                        owner,
                                        MessageStatus.SENT))
                            }
                        }

                        if (!isUserMsg) {
                            remoteId = senderName ?: ""
                        }
                    }
                }
            }
        }

        // Status and error are read from the whole response, not from body, so a response with no
        // body still reports its head status, with an empty history.
        val status = parseStatus2(resObj)
        val error = parseError(resObj)

        return SyncResult(
                status,
                error,
                remoteId,
                syncId,
                history)
    }

    companion object {

        /**
         * Reads only head and body without parsing messages, and also returns the raw head.status
         * code, which is -1 when missing, next to the mapped status.
         */
        @JvmStatic
        fun parseSyncResponse(apiResponse: ApiResponse): ResponseBase {
            val resObj = (apiResponse as? SuccessResponse)?.data as? JSONObject
                    ?: return ResponseBase(
                            ResponseStatus.ERROR,
                            null,
                            0,
                            0)

            val body = resObj.optJSONObject("body")
            val syncId = body?.optInt("syncId") ?: 0

            val head = resObj.optJSONObject("head")
            val code = head?.optInt("status", -1) ?: -1

            val status = parseStatus2(resObj)
            val error = parseError(resObj)

            return ResponseBase(
                    status,
                    error,
                    code,
                    syncId)
        }

        @JvmStatic
        fun parseStatus2(json: JSONObject): ResponseStatus {
            val head = json.optJSONObject("head")
            val code = head?.optInt("status", -1) ?: -1

            return when (code) {
                1 -> ResponseStatus.OK
                else -> ResponseStatus.ERROR
            }
        }
    }

}
