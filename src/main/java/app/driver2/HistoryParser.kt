/*
 * Turns a server JSON reply into sorted lists of balance operations. parseHistory reads the "hst"
 * array into one flat list. parseOrders reads "array" into a flat list and also into a second
 * list, where all operations of one order are folded into a single OperationGroup. Both methods
 * classify an entry the same way: a positive order id makes it an order, and otherwise the sign of
 * balance minus previous balance picks refill or write-off. Dates that cannot be parsed fall back
 * to DriverUtils.getLocalCalendar(), so no entry is dropped for a bad date.
 */
package app.driver2

import app.api.response.GroupedDataResponse
import app.camera.CameraUtils
import app.util.date.DateFormats
import app.di.DriverUtils
import app.model3.CommentedOperation
import operations.TaxiOperation as DetailedOrderOperation
import app.model3.OperationBase
import app.model3.OperationGroup
import app.model3.OperationType
import app.model3.OrderOperation
import app.utils.AppUtils
import org.json.JSONObject
import time.TimeOfDay
import java.util.Calendar
import kotlin.math.roundToLong

/** Разбор хронологии операций: parseHistory() и parseOrders(). */
    class HistoryParser(val bridge: DriverUtils) : CameraUtils() {

        // Хронология операций с комментариями и заказами
        fun parseHistory(code: Int, response: JSONObject, fld: Boolean): GroupedDataResponse {
            // Collects every "hst" entry as a CommentedOperation or an OrderOperation. When the
            // reply has no "hst" key, the list stays empty and the response carries no operations.
            val list = ArrayList<OperationBase>()

            // Парсим хронологию операций

            if (response.has("hst")) {
                val hst = response.getJSONArray("hst")

                // при ошибке разбор оставшихся операций прекращается
                try {
                    for (p in 0 until hst.length()) {
                        val operation = hst.getJSONObject(p)

                        // A missing B or B_PREV reads as 0, so change is the signed difference.
                        // For example, B=500 and B_PREV=700 give a change of -200.
                        val b = operation.optInt("B", 0)        // balance
                        val pb = operation.optInt("B_PREV", 0)  // previous balance
                        val change = b - pb

                        val id = operation.optInt("ID_ORDER", 0)

                        // The order id wins over the sign. An entry with ID_ORDER 15 and change
                        // -200 is still ORDER. With no order id, a change of 0 counts as REFILL
                        // and -200 as WRITE_OFF.
                        val type = when {
                            id > 0 -> OperationType.ORDER
                            change >= 0 -> OperationType.REFILL
                            else -> OperationType.WRITE_OFF
                        }

                        // Дата операции
                        val text = operation.optString("DAT")

                        // DAT is read in the DateFormats time zone. ORDER_DATE below is read in
                        // the device's local zone instead. An absent or unparsable DAT gives the
                        // fallback calendar rather than an error.
                        val calendar = DateFormats.dateFormatter.parseCalendar(text, DateFormats.timeZone) ?: DriverUtils.getLocalCalendar()

                        if (type != OperationType.ORDER) {
                            // Комментарий к операции
                            val note = operation.optString("BAL_NOTE")
                            // Non-order entries keep only the amounts and BAL_NOTE. A missing note
                            // becomes an empty string through optString.
                            list += CommentedOperation(type, calendar, change, b, pb, note)
                        } else {
                            // Данные о заказе

                            // тут обычный парсинг даты заказа
                            val text2 = operation.optString("ORDER_DATE")
                            // The order date falls back independently of the operation date, so
                            // one entry may end up with a parsed date and a fallback date side by
                            // side.
                            val calendar2 = DateFormats.dateFormatter.parseCalendar(text2, DriverUtils.getLocalTimeZone()) ?: DriverUtils.getLocalCalendar()

                            // The house from A_IN_HOUSE is added only when a street is present.
                            // For example, "Lenina" and "12" give "Lenina, 12", while an empty
                            // street stays empty and the house is ignored.
                            var addressIn = operation.optString("A_IN", "")

                            if (addressIn.isNotEmpty()) {
                                addressIn += ", " + operation.optString("A_IN_HOUSE")
                            }
                            val flags = operation.optLong("FLAGS", 0)

                            // чтение числовых значений
                            val autoDiscountW = operation.optInt("C_AUTO_DR_W_DOP")
                            val autoDiscount = operation.optInt("C_AUTO_DR_PROC")
                            val stationDiscountW = operation.optInt("C_PORTER_DR_W_DOP")
                            val stationDiscount = operation.optInt("C_PORTER_DR_PROC")
                            val radioStationDiscountW = operation.optInt("C_S_R_DR_W_DOP")
                            val radioStationDiscount = operation.optInt("C_S_R_DR_PROC")
                            val uniDiscountW = operation.optInt("C_U_DR_W_DOP")
                            val uniDiscount = operation.optInt("C_U_DR_PROC")
                            val eDiscountW = operation.optInt("C_E_DR_W_DOP")
                            val eDiscount = operation.optInt("C_E_DR_PROC")
                            val takDiscountW = operation.optInt("C_TAK_DR_W_DOP")
                            val takDiscount = operation.optInt("C_TAK_DR_PROC")

                            // discountSkipped is derived from FLAGS through AppUtils.isBitSet. The
                            // full FLAGS value is also handed to the operation unchanged.
                            val discountSkipped = AppUtils.isBitSet(0, flags)

                            // Each *_W_DOP value is a base and each *_PROC value a percent.
                            // Dividing by 100.0 keeps the maths in Double: 15 percent of 333 gives
                            // 49.95, which rounds to 50. Integer division would give 0 for any
                            // percent below 100.
                            val autoDiscountSum = (autoDiscount / 100.0 * autoDiscountW).roundToLong()
                            val stationDiscountSum = (stationDiscount / 100.0 * stationDiscountW).roundToLong()
                            val radioStationDiscountSum = (radioStationDiscount / 100.0 * radioStationDiscountW).roundToLong()
                            val uniDiscountSum = (uniDiscount / 100.0 * uniDiscountW).roundToLong()
                            val eDiscountSum = (eDiscount / 100.0 * eDiscountW).roundToLong()
                            val takDiscountSum = (takDiscount / 100.0 * takDiscountW).roundToLong()
                            // The bonus discount is taken from SUM_P_AUTO_DR as it stands, not
                            // computed from a percent like the six sums above.
                            val bonusDiscountSum = operation.optInt("SUM_P_AUTO_DR")

                            val driverDiscountTotal = operation.optInt("C_TOTAL_W_DOP")

                            // Both payment types default to -1, so a missing key stays distinct
                            // from a real type 0.
                            val sobType = operation.optInt("TYPE_MONEY", -1)
                            val sdType = operation.optInt("TYPE_MONEY_B", -1)

                            val totalDisc = operation.optInt("SUM_TEA_DR", 0)
                            val operPay = operation.optInt("OPER_PAY", 0)


                            // Positional arguments must match OrderOperation's constructor order:
                            // the base fields, the skipped flag, the address, then base, percent
                            // and sum for each discount. After these come the bonus, the driver
                            // total, the flags, both payment types, the order date, SUM_TEA_DR and
                            // OPER_PAY.
                            val op = OrderOperation(
                                type, calendar, change, b, pb, discountSkipped, addressIn, autoDiscountW, autoDiscount, autoDiscountSum,
                                stationDiscountW, stationDiscount, stationDiscountSum,
                                radioStationDiscountW, radioStationDiscount, radioStationDiscountSum,
                                uniDiscountW, uniDiscount, uniDiscountSum,
                                eDiscountW, eDiscount, eDiscountSum,
                                takDiscountW, takDiscount, takDiscountSum,
                                bonusDiscountSum, driverDiscountTotal,
                                flags, sobType, sdType, calendar2, totalDisc, operPay)

                            list += op
                        }
                    }
                } catch (e: Exception) {
                    // The exception is only printed. Entries parsed before the failing one remain
                    // in list and are still sorted and returned.
                    e.printStackTrace()
                }



                // Sorting is skipped for zero or one item. Mode 0 serves this history list;
                // parseOrders uses modes 1 and 2.
                if (list.size > 1) {
                    list.sortWith(OperationComparator(0))
                }
            }

            // The fourth argument is always a new empty list here, unlike in parseOrders, which
            // fills it with order groups.
            return GroupedDataResponse(code, fld, list, mutableListOf<Any>())
        }

        /**
         * Builds two views in one pass over "array". full_list receives every operation on its
         * own. list receives non-order operations directly and one group per order id after the
         * loop. A missing "array" returns both lists empty.
         */
        fun parseOrders(code: Int, response: JSONObject, fld: Boolean): GroupedDataResponse {
            val list = ArrayList<OperationBase>()
            val full_list = ArrayList<OperationBase>()

            // Парсим историю операций — заказы

            val array = response.optJSONArray("array")

            if (array != null) {
                // Keys are order ids. Values collect an order's operations in array order until
                // the grouping step reverses them.
                val commentedMap = HashMap<Int, ArrayList<DetailedOrderOperation>>()

                for (i in 0 until array.length()) {
                    val json = array.getJSONObject(i)

                    // The keys here are short lower-case names, unlike the upper-case keys
                    // parseHistory reads.
                    val b = json.optInt("b", 0)         // balance
                    val pb = json.optInt("pb", 0)       // previous balance
                    val change = b - pb

                    val id = json.optInt("id", 0)

                    val type = when {
                        id > 0 -> OperationType.ORDER
                        change >= 0 -> OperationType.REFILL
                        else -> OperationType.WRITE_OFF
                    }

                    // дата операции
                    val dateText = json.optString("dat")
                    val timeText = json.optString("tm")

                    // Date and time arrive as separate fields and are joined with a space before
                    // parsing. When both are absent, the text is a single blank, and the fallback
                    // calendar is used if it cannot be parsed.
                    val formatted = "$dateText $timeText"

                    val calendar = DateFormats.dateFormatter.parseCalendar(formatted, DateFormats.timeZone) ?: DriverUtils.getLocalCalendar()

                    if (type == OperationType.ORDER) {
                        // дата заказа
                        val orderTm = json.optInt("tm_ord", 0)
                        // tm_ord (0 when absent) is converted with TimeOfDay. Its hour and minute
                        // then overwrite those of the dat_ord calendar, while the seconds keep
                        // whatever parsing set.
                        val timeOfDay = TimeOfDay(orderTm)

                        val orderDateText = json.optString("dat_ord")
                        val orderDate = DateFormats.orderFormatter.parseCalendar(orderDateText, DriverUtils.getLocalTimeZone()) ?: DriverUtils.getLocalCalendar()

                        orderDate.apply {
                            set(Calendar.HOUR_OF_DAY, timeOfDay.hour)
                            set(Calendar.MINUTE, timeOfDay.minute)
                        }

                        var addressIn = json.optString("a_in", "")

                        if (addressIn.isNotEmpty()) {
                            addressIn += ", " + json.optString("a_in_h")
                        }

                        // значение "fr_perc" читается, но не используется
                        json.optDouble("fr_perc", 0.0)

                        // The id is read again as a Long for the operation, while the map key
                        // below uses the Int read earlier.
                        val singleOp = DetailedOrderOperation(
                            type, calendar, change, b, pb,
                            json.optLong("id"),
                            json.optInt("r_ord", 0) == 1,
                            addressIn,
                            json.optInt("c_a_cl"),
                            json.optInt("c_a_b_cl", -1),

                            json.optInt("t_m", -1),
                            json.optInt("t_m_b", -1),
                            json.optInt("dr_min", 0),
                            json.optInt("oper_pay", 0),

                            json.optInt("pp_sum", 0),
                            json.optInt("p_auto", 0),
                            json.optString("note", ""),
                            orderDate,
                            json.optInt("tea", 0),
                            json.optInt("fr_sum", 0))

                        // Each order operation goes into full_list individually and also into its
                        // group in commentedMap.
                        full_list += singleOp

                        // группируем операции заказа по id заказа
                        if (commentedMap.containsKey(id)) {
                            commentedMap[id]?.apply {
                                plusAssign(singleOp)
                            }
                        } else {
                            // The first operation seen for an id starts a new list holding just
                            // that operation.
                            commentedMap[id] = ArrayList<DetailedOrderOperation>(1).apply { add(singleOp) }
                        }
                    } else {
                        val note = json.optString("note")
                        val operation = CommentedOperation(type, calendar, change, b, pb, note)
                        list += operation
                        full_list += operation
                    }
                }

                // добавляем цепочки операций
                commentedMap.keys.forEach {
                    // Worked case: operations A1, A2 and A3 for id 7 arrive in that order. After
                    // reverse(), arr is A3, A2, A1, so arr.last() is A1, the first one received,
                    // and the group takes A1's type, date and note.
                    commentedMap[it]?.let { arr ->
                        if (arr.isNotEmpty()) {
                            // меняем порядок; данные группы берутся из последней операции
                            arr.reverse()
                            val operation = arr.last()
                            list += OperationGroup(operation.type, operation.operationDate, operation.note, arr.toList())
                        }
                    }
                }

                // HashMap key order is unspecified, so groups are appended in no fixed order. The
                // sorts below are what give each list its final order.
                if (full_list.size > 1) {
                    full_list.sortWith(OperationComparator(1))
                }

                if (list.size > 1) {
                    list.sortWith(OperationComparator(2))
                }
            }

            // The third argument is the flat list and the fourth the grouped one, matching the
            // position parseHistory uses for its flat list.
            return GroupedDataResponse(code, fld, full_list, list)
        }
    }
