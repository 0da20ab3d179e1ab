/*
 * Stateless static helpers that check and pick apart user text with regular expressions, and turn
 * codes and types into display strings from resources and locale data. The resource helpers read
 * strings at call time from a passed Context, or from PultApp.context for the status text.
 */
package app.util4

import android.content.Context
import app.locale.LocaleUtils
import app.message.MessageModel
import app.message.CategoryType as MessageType
import ru.seltetia.android.pult.application.PultApp
import java.text.DateFormatSymbols
import java.util.regex.Pattern
import ru.seltetia.android.pult.R

object InputUtils {
    @JvmField
    val PLATE_NUMBER_PATTERN: Pattern = Pattern.compile("^(\\D\\d{3,4}\\D{2}|\\D{2}\\d{3})(\\d{2,3})$")

    @JvmField
    val PLATE_REGION_PATTERN: Pattern = Pattern.compile("^(\\d{3}\\D{2,3}|\\D\\d{3}\\D{2,3})(\\d{2,3})?$")

    @JvmField
    val EMAIL_PATTERN: Pattern = Pattern.compile("^[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]+$")

    @JvmStatic
    fun extractPlateDigits(mess: String): String? {
        // Uses only the first line. Digits before the first space win; if there are none, digits
        // from the last space onward are used, e.g. "Car 77" gives "77". No space, no digits or
        // any exception gives null.
        try {
            val parts = mess.split("\n")
            val s1 = parts.getOrNull(0) ?: return null
            var pos = s1.indexOf(' ')
            if (pos != -1) {
                val s2 = s1.substring(0, pos)
                val res = StringBuilder()
                for (c in s2) {
                    if (c.isDigit()) {
                        res.append(c)
                    }
                }
                val str = res.toString()
                if (str.isNotEmpty()) {
                    return str
                }
            }
            pos = s1.lastIndexOf(' ')
            if (pos != -1) {
                val s2 = s1.substring(pos, s1.length)
                val res = StringBuilder()
                for (c in s2) {
                    if (c.isDigit()) {
                        res.append(c)
                    }
                }
                val str = res.toString()
                if (str.isNotEmpty()) {
                    return str
                }
            }
        } catch (_: Throwable) {
        }
        return null
    }

    @JvmStatic
    fun getStatusText(status: Int): String {
        val context = PultApp.context
        val str = when (status) {
            // Codes 0 and 1 read as paid and any other code as not paid; with no context the
            // result is an empty string.
            0, 1 -> if (context != null) context.getString(R.string.status_paid) else null
            else -> if (context != null) context.getString(R.string.status_not_paid) else null
        }

        return str ?: ""
    }

    @JvmStatic
    fun getMaskChar(context: Context, position: Int): Char {
        val string = context.getString(R.string.phone_mask)
        // Positions past the end of the mask wrap around: with a 10-character mask, position 12
        // reads index 2.
        return if (position > string.length - 1)
            string[position % string.length]
        else
            string[position]
    }

    @JvmStatic
    fun getMessageText(context: Context, message: MessageModel): String {
        val title = message.title
        // A non-empty title wins over the type-based text; unlisted types get the generic message
        // text.
        if (title != null && title.length > 0) return title

        return when (message.messageType) {
            MessageType.ORDER_ACTIVE -> context.getString(R.string.msg_order_is_active_driver)
            MessageType.ORDER_FINISHED -> context.getString(R.string.msg_order_finished_driver)
            MessageType.PICKUP -> context.getString(R.string.order_alerts_reminder)
            MessageType.NO_PAYMENT_ON_ORDER -> context.getString(R.string.no_payment_on_order_noImages_collapsed)
            MessageType.IS_CANCEL_ON_ORDER_NOTIFY_DRIVER -> context.getString(R.string.is_cancel_on_order_notify_driver)
            MessageType.FINISH_ORDER_NOTIFY_DRIVER -> context.getString(R.string.finish_order_notify_driver)
            MessageType.FINISH_ORDER_NOTIFY_CLIENT -> context.getString(R.string.finish_order_notify_client)
            MessageType.FINISH_ORDER_SURVEY_NOTIFY_CLIENT -> context.getString(R.string.finish_order_survey_notify_client)
            MessageType.NO_PAYMENT_ON_ORDER_DRIVER -> context.getString(R.string.no_payment_on_order_driver)
            MessageType.ORDER_ALCOHOL_WAIT_TIME_NOTIFY -> context.getString(R.string.order_alcohol_wait_time_notify)
            MessageType.WAITING_NOTIFY -> context.getString(R.string.msg_order_waiting_notify)
            MessageType.PROMO -> context.getString(R.string.msg_promo)
            else -> context.getString(R.string.msg_text_message)
        }
    }

    @JvmStatic
    fun digitsOnly(text: String): String {
        val digits = text.filter { it.isDigit() }
        return digits
    }

    @JvmStatic
    fun getCardBrandName(firstDigit: Char): String {
        // Any other character, including a non-digit, maps to CARD.
        return when (firstDigit) {
            '2' -> "MIR"
            '4' -> "VISA"
            '5' -> "MC"
            '6' -> "Discover"
            '3' -> "AE"
            else -> "CARD"
        }
    }

    // Weekdays starting from Monday, Sunday moved to the end
    @JvmStatic
    fun getShortWeekdays2(): List<String> {
        val shortWeekdays =
            DateFormatSymbols(LocaleUtils.getLocale()).shortWeekdays
        // shortWeekdays leaves index 0 empty and puts Sunday at 1, so copying from 2 gives Monday
        // to Saturday, and appending index 1 makes seven entries.
        val list = shortWeekdays.copyOfRange(2, shortWeekdays.size).toMutableList()
        list.add(shortWeekdays[1])
        return list
    }
}
