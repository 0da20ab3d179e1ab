/*
 * Turns server JSON into notification, option, chat and text message objects. parsePushes, in the
 * companion, maps each "pushes_msg" entry to a NotificationItem. parseOrderEvents switches on the
 * "sts" code: 85 yields cancellation texts, while 124 and 14 run identical steps for each order.
 * In those steps, A_IN and A_OUT_1 go to DensityUtil.parseMessage first. When that returns null,
 * A_IN is decoded as JSON, checked for an option list carrying "r:1", and otherwise turned into a
 * message class chosen from its "tp" code. Any other status gives an empty list.
 */
package app.driver2

import app.api.response.MessagesResponse
import app.camera.CameraUtils
import app.util.date.DateFormats
import app.density.DensityUtil
import app.di.DriverUtils
import app.entries.ChatType
import app.entries.ContentType
import app.message.BaseMessage
import app.message.CategoryType
import app.message.CategoryType.*
import app.message.ChatMessage
import app.message.ChoiceMessage
import app.message.MessageModel
import app.message.NoteMessage
import app.message.NotificationItem
import app.message.OptionMessage
import app.message.NotificationType as PushType
import app.util4.DeviceId
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar

class MessageParser(val bridge: DriverUtils) : CameraUtils() {

        /**
         * Being in the companion, parsePushes can be called without an instance and does not touch
         * bridge.
         */
        companion object {

            // Загрузка PUSH'ей
            fun parsePushes(response: JSONObject): ArrayList<NotificationItem> {
                val list = ArrayList<NotificationItem>()

                try {
                    if (response.has("pushes_msg")) {
                        response.getJSONArray("pushes_msg").run {
                            for (i in 0 until length()) {
                                val item = getJSONObject(i)

                                // A missing "type" reads as 0. Whatever the value, a code that no
                                // PushType carries maps to UNKNOWN in the lookup below.
                                val type = item.optInt("type")

                                // Defaults when keys are missing: "o" becomes 0, "id_order" -1 and
                                // "id" -1.
                                list += NotificationItem(
                                    PushType.values().firstOrNull { it.code == type } ?: PushType.UNKNOWN,
                                    item.optString("title"),
                                    item.optString("text"),
                                    item.optLong("o", 0L),
                                    item.optLong("id_order", -1),
                                    item.optInt("id", -1))
                            }
                        }
                    }
                }  catch (e: JSONException) {
                    // Only JSONException is caught. Items parsed before the failure are kept and
                    // returned.
                    e.printStackTrace()
                }

                return list
            }

        }

        // разбор сообщений, полученных с заказами
        fun parseOrderEvents(code: Int, response: JSONObject, fld: Boolean): MessagesResponse {
            // A missing "sts" reads as 0, which matches no branch, so the response then holds an
            // empty list.
            val sts = response.optInt("sts")
            val list = ArrayList<BaseMessage>()

            when (sts) {
                // Produces one ORDER_RESERVATION_CANCELED text per order. A missing "orders" array
                // adds nothing.
                85 -> {
                    // Текст про заказ, который был аннулирован
                    val orders = response.optJSONArray("orders")
                    if (orders != null) {
                        for (i in 0 until orders.length()) {
                            val order = orders.getJSONObject(i)
                            val cancel_reason = order.optString("cancel_reason")
                            val text2 = order.optString("A_IN")
                            // The reason is separated from the address by a blank line. For
                            // example, "Main St 5" and "client refused" give "Main St 5\n\nclient
                            // refused"; with no reason, only the address remains.
                            val fullText = text2 + (if (cancel_reason.isNotEmpty()) "\n\n$cancel_reason" else "")
                            val text3 = order.optString("DAT", "")
                            // Here and below, an unparsable date falls back to
                            // Calendar.getInstance(), which is the current time in the default
                            // zone.
                            val calendar = DateFormats.dateFormatter.parseCalendar(text3, DateFormats.timeZone) ?: Calendar.getInstance()

                            list += MessageModel(null, CategoryType.ORDER_RESERVATION_CANCELED, null, fullText, calendar, false,
                                null, null, null, 0.0, 0.0, 0L, null, null)
                        }
                    }
                }

                124 -> {
                    // опции заказов, пришедшие с текстом
                    val orders = response.optJSONArray("orders")
                    if (orders != null) {
                        for (i in 0 until orders.length()) {
                            val order = orders.getJSONObject(i)
                            // A_IN is required: getString throws JSONException when it is missing,
                            // and nothing in this method catches it, so the whole call fails.
                            val addressIn = order.getString("A_IN")
                            // An empty A_OUT_1 becomes null, and that null is what every message
                            // built below receives.
                            val addressOut = order.optString("A_OUT_1").run { if (isNotEmpty()) this else null }

                            // The run block executes only when DensityUtil.parseMessage returns
                            // null. Its last expression, or the value given to return@run, is what
                            // gets added to list.
                            list += DensityUtil.parseMessage(addressIn, addressOut, DeviceId.udid) ?: run {

                                val content = addressIn

                                // Text that is not a JSON object is wrapped as {"text": content},
                                // so it can still surface as message text further down.
                                var json = try {
                                    JSONObject(content)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    JSONObject().apply {
                                        put("text", content)
                                    }
                                }

                                // id заказа
                                val orderId = json.optLong("o", -1).run { if (this == -1L) null else this }

                                // Option content looks like "OPT[options]rest". A missing closing
                                // bracket sends the text down the ordinary path below.
                                val hasOptionContent = content.startsWith("OPT[") && content.contains("]")

                                if (hasOptionContent || json.has("a_opt")) {

                                    // опции выполнения заказа

                                    val bracketText: String

                                    if (hasOptionContent) {
                                        // отделяем опции в скобках, после скобок — содержимое сообщения
                                        val pos = content.indexOf("]", 4)

                                        // "OPT[" fills the first four characters, so pos is at
                                        // least 4. "OPT[r:1,x:2]{...}" gives bracketText "r:1,x:2"
                                        // and optionsText "{...}". Because such content is not a
                                        // JSON object, orderId above was read from the wrapped
                                        // fallback and is null on this path.
                                        bracketText = content.substring(4, pos)
                                        val optionsText = content.substring(pos + 1)

                                        json = try {
                                            JSONObject(optionsText)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            JSONObject().apply {
                                                put("text", optionsText)
                                            }
                                        }
                                    } else {
                                        // в "a_opt" опции целиком
                                        bracketText = json.optString("a_opt")
                                    }

                                    // проверка опций

                                    var hasRawInput = false

                                    // split keeps trailing empty strings, and take() trims them.
                                    // "r:0,r:1,," splits into four parts and keeps the first two,
                                    // while an empty bracketText keeps none. The lambda's list is
                                    // the split result, not the message list.
                                    bracketText.split(",".toRegex()).let { list ->
                                        list.indexOfLast { it.isNotEmpty() }.let { list.take(if (it >= 0) it + 1 else 0) }
                                    }.forEach { option ->
                                        // разбор идёт до первой опции "r:" со значением 1
                                        if (!hasRawInput && option.contains("r:")) {
                                            // substring(2) takes everything after the first two
                                            // characters. For "r:1" that is "1", which sets
                                            // hasRawInput; "r:0" leaves it false.
                                            val numberText = option.substring(2)
                                            val number = numberText.toInt()
                                            if (number == 1) {
                                                hasRawInput = true
                                            }
                                        }
                                    }

                                    if (hasRawInput) {
                                        // An "et" value of exactly 1 selects the paid-waiting
                                        // variant. Any other value, including a missing one, gives
                                        // ORDER_HAS_CHANGED.
                                        val type = if (json.optInt("et", 0) == 1) ORDER_HAS_CHANGED_PAID_WAITING else ORDER_HAS_CHANGED
                                        return@run OptionMessage(addressOut, type, orderId)
                                    }
                                }

                                // тип сообщения
                                val type = CategoryType.typeFromCode(json.optInt("tp", 0))

                                val title = json.optString("title", "").let {
                                    if (it.isNotEmpty()) it else null
                                }
                                // "text" is preferred, "txt" is the fallback, and an empty string
                                // is used when neither is present.
                                val text = json.optString("text", json.optString("txt", ""))
                                val note = json.optString("note", "")

                                // The date comes from the outer order object, not from the decoded
                                // A_IN JSON.
                                val dateText = order.optString("DAT", "")

                                val calendar = DateFormats.dateFormatter.parseCalendar(dateText, DateFormats.timeZone) ?: Calendar.getInstance()

                                // parsing [type]
                                when (type) {
                                    // These types need only the address, the type and the order id
                                    // read from "o".
                                    ORDER_HAS_CHANGED,
                                    ORDER_HAS_CHANGED_PAID_WAITING,
                                    BALANCE_IS_EMPTY -> {
                                        OptionMessage(addressOut, type, orderId)
                                    }
                                    MSG, FROM_ORDER_EXPIRING -> {
                                        // The ";[NEWLINE]" marker becomes a real line break, so
                                        // "a;[NEWLINE]b" gives "a\nb". The title is passed as null
                                        // here, unlike in the fallback branch.
                                        MessageModel(addressOut, type, null, text.replace(";[NEWLINE]", "\n"), calendar, false,
                                            null, null, null, 0.0, 0.0, 0L, null, null)
                                    }
                                    DIFFERENT_PRICE -> {
                                        // Text and note are passed as they are, without the
                                        // line-break replacement.
                                        ChoiceMessage(addressOut, type, text, note, calendar)
                                    }
                                    WIN_COMPETITION_AUTO -> {
                                        // A missing id_ord becomes null. can_rate and ignore_order
                                        // count as true only when exactly 1.
                                        val idOrder = json.optLong("id_ord", -1).run { if (this == -1L) null else this }
                                        val rate = json.optInt("can_rate", 0).run { this == 1 }
                                        NoteMessage(addressOut, type, text, note, idOrder, calendar, rate, json.optInt("ignore_order", 0) == 1)
                                    }
                                    CHAT_LOGIST_MESSAGE, CHAT_CLIENT_MESSAGE -> {
                                        // 20, 21
                                        val id = json.optLong("i")
                                        // Content kind: 1 is an image, 2 a location, and any other
                                        // value or a missing key is text.
                                        val contentType = when (json.optInt("t")) {
                                            1 -> ContentType.IMAGE
                                            2 -> ContentType.LOCATION
                                            else -> ContentType.TEXT
                                        }
                                        val chatType = if (type == CHAT_CLIENT_MESSAGE) ChatType.CLIENT else ChatType.LOGIST
                                        // This orderId comes from "io" and shadows the one read
                                        // from "o", so chat messages ignore "o".
                                        val orderId = json.optLong("io", -1L).run { if (this == -1L) null else this }
                                        ChatMessage(addressOut, type, id, text, contentType, chatType, orderId)
                                    }
                                    else -> {
                                        val img1 = json.optString("img1")
                                        val img2 = json.optString("img2")

                                        // DIST is required here: getString throws when it is
                                        // missing, failing the whole call.
                                        val string = order.getString("DIST")

                                        // optDouble without a default gives NaN for a missing
                                        // coordinate, not 0.0.
                                        val x = json.optDouble("x_in")
                                        val y = json.optDouble("y_in")

                                        MessageModel(addressOut, type, title, text.replace(";[NEWLINE]", "\n"), calendar, false,
                                            img1, img2, string, x, y, 0L, null, null)
                                    }
                                }
                            }
                        }
                    }
                }
                // Status 14 repeats the status 124 parsing step for step, so a change made in one
                // branch is not seen by the other.
                14 -> {
                    // Тексты с сервера
                    val orders = response.optJSONArray("orders")
                    if (orders != null) {
                        for (i in 0 until orders.length()) {
                            val order = orders.getJSONObject(i)
                            // As in status 124, a missing A_IN throws out of the whole method.
                            val addressIn = order.getString("A_IN")
                            val addressOut = order.optString("A_OUT_1").run { if (isNotEmpty()) this else null }

                            list += DensityUtil.parseMessage(addressIn, addressOut, DeviceId.udid) ?: run {

                                val content = addressIn

                                var json = try {
                                    JSONObject(content)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    JSONObject().apply {
                                        put("text", content)
                                    }
                                }

                                // id заказа
                                val orderId = json.optLong("o", -1).run { if (this == -1L) null else this }

                                // The "OPT[" prefix check decides whether the option list comes
                                // from the brackets or from the "a_opt" field.
                                val hasOptionContent = content.startsWith("OPT[") && content.contains("]")

                                if (hasOptionContent || json.has("a_opt")) {

                                    // опции выполнения заказа

                                    val bracketText: String

                                    if (hasOptionContent) {
                                        // отделяем опции в скобках, после скобок — содержимое сообщения
                                        val pos = content.indexOf("]", 4)

                                        bracketText = content.substring(4, pos)
                                        val optionsText = content.substring(pos + 1)

                                        json = try {
                                            JSONObject(optionsText)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            JSONObject().apply {
                                                put("text", optionsText)
                                            }
                                        }
                                    } else {
                                        // в "a_opt" опции целиком
                                        bracketText = json.optString("a_opt")
                                    }

                                    // проверка опций

                                    var hasRawInput = false

                                    // Trailing empty parts are dropped before the check, so an
                                    // empty option list skips the loop entirely.
                                    bracketText.split(",".toRegex()).let { list ->
                                        list.indexOfLast { it.isNotEmpty() }.let { list.take(if (it >= 0) it + 1 else 0) }
                                    }.forEach { option ->
                                        // разбор идёт до первой опции "r:" со значением 1
                                        if (!hasRawInput && option.contains("r:")) {
                                            val numberText = option.substring(2)
                                            val number = numberText.toInt()
                                            if (number == 1) {
                                                hasRawInput = true
                                            }
                                        }
                                    }

                                    // The option path returns before "tp" is read, so "tp" has no
                                    // effect on messages carrying r:1.
                                    if (hasRawInput) {
                                        val type = if (json.optInt("et", 0) == 1) ORDER_HAS_CHANGED_PAID_WAITING else ORDER_HAS_CHANGED
                                        return@run OptionMessage(addressOut, type, orderId)
                                    }
                                }

                                // тип сообщения
                                val type = CategoryType.typeFromCode(json.optInt("tp", 0))

                                val title = json.optString("title", "").let {
                                    if (it.isNotEmpty()) it else null
                                }
                                val text = json.optString("text", json.optString("txt", ""))
                                val note = json.optString("note", "")

                                val dateText = order.optString("DAT", "")

                                val calendar = DateFormats.dateFormatter.parseCalendar(dateText, DateFormats.timeZone) ?: Calendar.getInstance()

                                // parsing [type]
                                when (type) {
                                    ORDER_HAS_CHANGED,
                                    ORDER_HAS_CHANGED_PAID_WAITING,
                                    BALANCE_IS_EMPTY -> {
                                        OptionMessage(addressOut, type, orderId)
                                    }
                                    MSG, FROM_ORDER_EXPIRING -> {
                                        MessageModel(addressOut, type, null, text.replace(";[NEWLINE]", "\n"), calendar, false,
                                            null, null, null, 0.0, 0.0, 0L, null, null)
                                    }
                                    DIFFERENT_PRICE -> {
                                        ChoiceMessage(addressOut, type, text, note, calendar)
                                    }
                                    WIN_COMPETITION_AUTO -> {
                                        val idOrder = json.optLong("id_ord", -1).run { if (this == -1L) null else this }
                                        val rate = json.optInt("can_rate", 0).run { this == 1 }
                                        NoteMessage(addressOut, type, text, note, idOrder, calendar, rate, json.optInt("ignore_order", 0) == 1)
                                    }
                                    CHAT_LOGIST_MESSAGE, CHAT_CLIENT_MESSAGE -> {
                                        // 20, 21
                                        val id = json.optLong("i")
                                        val contentType = when (json.optInt("t")) {
                                            1 -> ContentType.IMAGE
                                            2 -> ContentType.LOCATION
                                            else -> ContentType.TEXT
                                        }
                                        val chatType = if (type == CHAT_CLIENT_MESSAGE) ChatType.CLIENT else ChatType.LOGIST
                                        val orderId = json.optLong("io", -1L).run { if (this == -1L) null else this }
                                        ChatMessage(addressOut, type, id, text, contentType, chatType, orderId)
                                    }
                                    else -> {
                                        val img1 = json.optString("img1")
                                        val img2 = json.optString("img2")

                                        // DIST is read only for the fallback message types, and a
                                        // missing value ends the whole call.
                                        val string = order.getString("DIST")

                                        val x = json.optDouble("x_in")
                                        val y = json.optDouble("y_in")

                                        // The fallback message carries the title, both images, the
                                        // DIST text and the coordinates, which the other branches
                                        // leave empty.
                                        MessageModel(addressOut, type, title, text.replace(";[NEWLINE]", "\n"), calendar, false,
                                            img1, img2, string, x, y, 0L, null, null)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Messages appear in the same order as the input orders, and code and fld are passed
            // through unchanged.
            return MessagesResponse(code, fld, list)
        }

    }
