/*
 * Turns server chat answers into app models. parseHistory reads the "d" array of a history answer
 * into image, location and text items, sorts them, and pairs them with the answer's status and
 * error text. parseSendResult reads the status and the two message ids of a send answer. Both
 * return an ERROR result with the response's own message and empty data when the response is not a
 * SuccessResponse or has no JSON body. ChatRepository calls both through its parser field, and
 * history answers reach it through ChatResponseMapper.
 */
package app.chat3

import app.parsing.parseError
import app.parsing.parseResponse
import app.parsing.parseStatus
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import app.camera.CameraUtils
import app.util.date.DateFormats
import app.entries.ChatType
import app.entries.ContentType
import app.entries.HistoryItem
import app.entries.ImageItem
import app.entries.ItemOwner
import app.entries.LocationItem
import app.entries.MessageStatus
import app.entries.TextItem
import app.geo2.LatLngPoint
import app.picker.ItemComparator
import app.results.MessagesResult
import app.results.SendResult
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import org.json.JSONObject
import java.util.Calendar

class ChatHistoryParser : CameraUtils() {

    /**
     * The ChatType picks both the date field and the rule for who sent each message; any type
     * other than CLIENT or LOGIST gets the current time and DRIVER for every item.
     */
    fun parseHistory(type: ChatType, response: ApiResponse): MessagesResult {
        val successResponse = response as? SuccessResponse ?: return MessagesResult(ResponseStatus.ERROR, response.parseResponse(), emptyList())
        val json = successResponse.body as JSONObject? ?: return MessagesResult(ResponseStatus.ERROR, response.parseResponse(), emptyList())
        val dataArray = json.optJSONArray("d")
        val historyItems = mutableListOf<HistoryItem>()

        // A missing "d" array is not an error: the result then carries the answer's status with an
        // empty list.
        if (dataArray != null) {
            for (i in 0 until dataArray.length()) {
                val messageJson = dataArray.getJSONObject(i)
                val messageId = messageJson.optLong("i")
                val messageText = messageJson.optString("d")
                // A date that is absent, empty or unparseable, or whose parsing throws, falls back
                // to the current time, so each item always gets a date.
                val timestamp = try {
                    val dateString: String = if (type == ChatType.CLIENT) messageJson.optString("date") else if (type == ChatType.LOGIST) messageJson.optString("dt") else ""
                    if (dateString.isNotEmpty()) DateFormats.formatter.parseOrNull(dateString, null) ?: Calendar.getInstance() else Calendar.getInstance()
                } catch (ignored: Exception) {
                    Calendar.getInstance()
                }
                // For CLIENT chats the mere presence of "ic" marks a driver message; for LOGIST
                // chats only "l" equal to 0 does, so a missing "l" (read as -1) counts as CLIENT.
                val sender: ItemOwner = if (type == ChatType.CLIENT) {
                    if (messageJson.has("ic")) ItemOwner.DRIVER else ItemOwner.CLIENT
                } else if (type == ChatType.LOGIST) {
                    if (messageJson.optInt("l", -1) == 0) ItemOwner.DRIVER else ItemOwner.CLIENT
                } else {
                    ItemOwner.DRIVER
                }
                // A missing "t" reads as 0 and lands in the text branch.
                when (messageJson.optInt("t")) {
                    1 -> {
                        // Type 1 carries the image as Base64 text without line breaks, which is
                        // decoded straight into a bitmap.
                        val imageBytes = Base64.decode(messageText, Base64.NO_WRAP)
                        val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                        historyItems.add(ImageItem(bitmap, null, messageId, timestamp, sender, MessageStatus.SENT))
                    }
                    2 -> {
                        // Example: "55.75,37.61" gives LatLngPoint(55.75, 37.61). A missing or
                        // non-numeric part keeps the message as plain text.
                        val coordinateParts = messageText.split(",")
                        val latitude = coordinateParts.getOrNull(0)?.toDoubleOrNull()
                        val longitude = coordinateParts.getOrNull(1)?.toDoubleOrNull()
                        if (latitude != null && longitude != null) {
                            val location = LatLngPoint(latitude, longitude)
                            historyItems.add(LocationItem(location, messageId, timestamp, sender, MessageStatus.SENT))
                        } else {
                            historyItems.add(TextItem(messageText, messageId, timestamp, type = ContentType.TEXT, owner = sender, state = MessageStatus.SENT))
                        }
                    }
                    else -> {
                        // Text arrives percent-encoded, as ChatRepository sends it; for example
                        // "hi%20there" becomes "hi there". Empty text is kept as is.
                        val decodedText: String? = if (messageText.isEmpty()) messageText else Uri.decode(messageText)
                        historyItems.add(
                            TextItem(
                                text = decodedText ?: messageText,
                                timestamp = messageId,
                                date = timestamp,
                                type = ContentType.TEXT,
                                owner = sender,
                                state = MessageStatus.SENT
                            )
                        )
                    }
                }
            }
        }

        // Sorting is skipped for zero or one item, where the order cannot change.
        if (historyItems.size > 1) {
            historyItems.sortWith(ItemComparator(6))
        }
        val status = json.parseStatus()
        val errorMessage = json.parseError()
        return MessagesResult(status, errorMessage, historyItems)
    }

    fun parseSendResult(response: ApiResponse): SendResult {
        // A missing "mid" or "mid_old" reads as 0, the same value the error path returns.
        val successResponse = response as? SuccessResponse ?: return SendResult(ResponseStatus.ERROR, response.parseResponse(), 0L, 0L)
        val json = successResponse.body as JSONObject? ?: return SendResult(ResponseStatus.ERROR, response.parseResponse(), 0L, 0L)

        return SendResult(
            status = json.parseStatus(),
            errorMessage = json.parseError(),
            id = json.optLong("mid"),
            id2 = json.optLong("mid_old")
        )
    }
}
