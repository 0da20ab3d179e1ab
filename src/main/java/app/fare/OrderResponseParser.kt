/*
 * Turns a server response that lists orders into an OrderListResponse. parseResponse4 accepts only
 * a successful response whose data is a JSON object. It reads the list-wide flags and the bid map
 * itself, and passes the body to parseOrders in the companion object and to parseConfirmations.
 * parseOrders first builds a map of tariffs keyed by order id from "percents", then turns each
 * "array" entry into an Order with its addresses, dates, prices and flags, and attaches the
 * matching tariff by id. The parser's bridge supplies the local time zone, entrance formatting,
 * per-order distance and a city flag, so a parser instance must be passed to parseOrders.
 */
package app.fare

import app.address2.AddressEntity
import app.booking.Booking
import app.camera.CameraUtils
import app.util.date.DateFormats
import app.di.DriverUtils
import app.geo2.LatLngPoint
import app.json.jsonIndexIterator
import app.maps.util.OrderStatus
import app.maps.util.PaymentType
import app.order3.ConfigInfo
import app.order3.EntryDetail
import app.order3.EntryKind
import app.order3.Order
import app.order3.OrderType
import app.order3.Tariff
import app.order3.WaitingTariff
import app.orders.OrderListResponse
import app.geo.GeoTextUtils.fixPhoneNumbers
import app.picker.ItemComparator
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.utils.AppUtils
import encoding.BitmaskEncoder
import app.coroutines3.DocumentType
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.util.Calendar

class OrderResponseParser

/**
 * bridge is reached from the companion's parseOrders through the parser argument, since the
 * companion has no instance of its own.
 */
constructor(val bridge: DriverUtils) : CameraUtils() {

    // Only a SuccessResponse whose data is a non-null JSONObject is parsed. Any other response,
    // including a success with null data, falls through to the ERROR result at the end.
    fun parseResponse4(response: ApiResponse): OrderListResponse  {
        if(response is SuccessResponse) {
            val jsonObject = response.data as JSONObject?
            if(jsonObject != null) {
                // Int flags become Booleans only when the key is present: 1 gives true and any
                // other value gives false. A missing key stays null, so the caller can tell an
                // absent flag from 0.
                val show1 = AppUtils.optIntOrNull(jsonObject, "show_prices_in_pool_with_sort")?.let{
                    it == 1
                }
                // Unlike show1, this value is passed on as the raw int and is not turned into a
                // Boolean.
                val show2 = AppUtils.optIntOrNull(jsonObject, "show_prices_in_pool_with_sort_intv")

                val rejected = AppUtils.optIntOrNull(jsonObject, "amc")?.let{
                    it == 1
                }
                val sd = AppUtils.optIntOrNull(jsonObject, "asf")?.let{
                    it == 1
                }
                // Maps each "bcl" entry's "i" to its "uv". An empty map is returned when "bcl" is
                // absent.
                val bids = HashMap<Long, Int>()
                if(jsonObject.has("bcl")) {
                    val bids_ca = jsonObject.getJSONArray("bcl")
                    val iter = bids_ca.jsonIndexIterator(0)
                    while (iter.hasNext()) {
                        val obj = bids_ca.getJSONObject(iter.nextInt())
                        // Entries without "i" get -1 and are dropped below. If an id repeats, the
                        // later entry's value overwrites the earlier one.
                        val id = obj.optLong("i", -1)
                        val uv = obj.optInt("uv")
                        if (id != -1L) {
                            bids.put(id, uv)
                        }
                    }
                }
                // parseOrders receives this parser so that it can use bridge for time zones,
                // entrances and distances.
                return OrderListResponse(
                    parseStatus(jsonObject), parseError(jsonObject),
                    parseOrders(this, jsonObject),
                    AppUtils.optIntOrNull(jsonObject, "dr_rating_ap"),
                    show1, show2,
                    rejected,
                    AppUtils.optIntOrNull(jsonObject, "raba"),
                    AppUtils.optIntOrNull(jsonObject, "raba2"),
                    bids, sd,
                    AppUtils.optIntOrNull(jsonObject, "reminder_minutes"), parseConfirmations(jsonObject)
                )
            }
        }
        // Error result: the status is ERROR, the message comes from the raw response, and there
        // are no orders and no bids. Every nullable field is null.
        return  OrderListResponse(
            ResponseStatus.ERROR,
            parseResponse(response),
            emptyList(),
            null, null, null, null, null,null, emptyMap(), null
        )
    }

    /** The "confirmations" object: a count per order id key; keys that are not ids are skipped. */
    private fun parseConfirmations(jsonObject: JSONObject): Map<Long, Int> {
        val confirmations = HashMap<Long, Int>()
        // A missing or non-object "confirmations" gives an empty map, never null.
        val obj = jsonObject.optJSONObject("confirmations") ?: return confirmations
        for (key in obj.keys()) {
            val id = key.toLongOrNull() ?: continue
            // optInt falls back to 0 for a value that is not a number. So {"42": "x"} maps 42 to
            // 0, while {"42": 3} maps 42 to 3.
            confirmations[id] = obj.optInt(key)
        }
        return confirmations
    }

    companion object {

        /**
         * A JSONException anywhere stops parsing. The orders built before it are still returned,
         * unsorted, because the sort runs only after the loop finishes.
         */
        fun parseOrders(parser: OrderResponseParser, jObj: JSONObject): ArrayList<Order> {
            val factory = AddressEntity.FACTORY
            // Filled before any order is built so that each order can look up its own tariff by id
            // at tariff2.
            val tariffs = HashMap<Long, Tariff>()
            val result = ArrayList<Order>()
            try {
                if(jObj.has("percents")) {
                    val array = jObj.optJSONArray("percents")
                    if(array != null) {
                        var i = 0
                        val len = array.length()
                        while (i < len) {
                            val itemObj = array.getJSONObject(i)
                            // A missing id becomes 0 through optLong, so such entries all share
                            // key 0 and the last one wins.
                            val id = itemObj.optLong("id")
                            val obj = itemObj.optJSONObject("d")
                            if(obj != null) {
                                // The has() flags record whether "fpr" and "ffix" were present.
                                // Without them, an absent "fpr" (NaN from optDouble) or "ffix" (0
                                // from optInt) could not be told from a real value.
                                tariffs.put(
                                    id, Tariff(
                                        EntryKind.statusFromCode(obj.optInt("t")),
                                        obj.optDouble("pr"), obj.optInt("fix"),
                                        obj.has("fpr"), obj.optDouble("fpr"), obj.has("ffix"), obj.optInt("ffix")
                                    )
                                )
                            }
                            i++
                        }
                    }
                }
                if(jObj.has("array")) {
                    val orders_ca = jObj.getJSONArray("array")
                    var i = 0
                    val len = orders_ca.length()
                    while (i < len) {
                        val wnObj = orders_ca.getJSONObject(i)
                        // Missing prices default to 0.0, which the thresholds below also map to
                        // 0.0.
                        val raw_rub_price = wnObj.optDouble("rp", 0.0)
                        val raw_sub_price = wnObj.optDouble("rph", 0.0)
                        val raw_miles_price = wnObj.optDouble("rpj", 0.0)
                        // "rp" is scaled down only above 100: 2500 gives 25.0, while 100 or 80
                        // give 0.0.
                        val rub_price =
                            if (raw_rub_price > 100.0) raw_rub_price / 100.0 else 0.0
                        // "rph" is used unscaled when above 1: 350.0 stays 350.0, while 0.5
                        // becomes 0.0.
                        val sub_price = if (raw_sub_price > 1.0) raw_sub_price else 0.0
                        // Same rule as rub_price: 12000 gives 120.0.
                        val miles_price =
                            if (raw_miles_price > 100.0) raw_miles_price / 100.0 else 0.0
                        val rub_fix = wnObj.optInt("rfh", 0)
                        val init = ArrayList<AddressEntity>()
                        // Each address is an inner array read by position: 0 address text, 1 city,
                        // 2 entrance, 3 phone text, 4 longitude, 5 latitude and 6 country. Index 6
                        // is optional because only six elements are required.
                        if (wnObj.has("a")) {
                            val array = wnObj.getJSONArray("a")
                            var k = 0
                            val l = array.length()
                            while (k < l) {
                                val addr_array = array.getJSONArray(k)
                                if (addr_array.length() >= 6) {
                                    val lon = addr_array.optDouble(4)
                                    val lat = addr_array.optDouble(5)
                                    // A point with a zero longitude or latitude is skipped. So
                                    // init can hold fewer addresses than the array, and init.size
                                    // later feeds tariffFromFlags.
                                    if (lon != 0.0 && lat != 0.0) {
                                        var addrEntranceNumber = addr_array.optString(2)
                                        // An entrance of "0" is treated as no entrance, so nothing
                                        // is appended for it in the geocoder branch.
                                        if (addrEntranceNumber == "0") {
                                            addrEntranceNumber = ""
                                        }
                                        val city = addr_array.optString(1)
                                        val country = addr_array.optString(6)
                                        val addrNumber: String =
                                            addr_array.optString(0)
                                        val pair = parseAddress(addrNumber, country)
                                        // With a city, a highway location gets the parts
                                        // separately. Otherwise a geocoder location gets one label
                                        // that joins the address text and the bridge-formatted
                                        // entrance with ", ". For example, "Main 5" and entrance
                                        // "2" become "Main 5, " followed by the formatted
                                        // entrance.
                                        init.add(
                                            if (city.length > 0) factory.buildHighwayLocation(
                                                LatLngPoint(
                                                    lon,
                                                    lat
                                                ), pair.first, pair.second, addrEntranceNumber,
                                                city, fixPhoneNumbers(addr_array.optString(3))
                                            ) else {
                                                val arr = ArrayList<String>()
                                                arr.add(pair.first)
                                                if (city.length > 0) {
                                                    arr.add(city)
                                                }
                                                if (addrEntranceNumber.length > 0) {
                                                    // A country that is not an integer gives -1 as the
                                                    // context for formatEntrance.
                                                    val context = country.toIntOrNull() ?: -1
                                                    val street = parser.bridge.formatEntrance(
                                                        context,
                                                        addrEntranceNumber
                                                    )
                                                    arr.add(street)
                                                }
                                                factory.buildGeocoderLocation(
                                                    LatLngPoint(lon, lat),
                                                    arr.joinToString(", "),
                                                    pair.second,
                                                    fixPhoneNumbers(addr_array.optString(3))
                                                )
                                            }
                                        )
                                    }
                                }
                                k++
                            }
                        }
                        // The order id is the key for the tariffs map and for the bridge's
                        // distance lookup.
                        val idx = wnObj.optLong("id")
                        val ty = wnObj.optInt("tp", -1)
                        // An unknown or missing "tp" (read as -1) falls back to
                        // OrderType.COMPLETED.
                        val type =
                            OrderType.values().firstOrNull { it.code == ty } ?: OrderType.COMPLETED
                        val ci = wnObj.optInt("c", 0)
                        val cb = wnObj.optInt("cb", 0)
                        val oper_pay = wnObj.optInt("oper_pay", 0)
                        val cpp = wnObj.optInt("cpp")
                        val cp = wnObj.optInt("cp", 0)
                        val c_dr = wnObj.optInt("c_dr", -1)
                        val pr_dr = wnObj.optDouble("pr_dr", 0.0)
                        // Date "d" and time "t" are joined with a space and parsed in the bridge's
                        // local time zone. If parsing fails or yields null, the current time is
                        // used, so d is never null when the Order is built.
                        var d: Calendar? = null
                        try {
                            d = DateFormats.dateTimeFormatter()
                                .parseCalendar(
                                    wnObj.optString("d") + " " + wnObj.optString("t"),
                                    parser.bridge.localTimeZone
                                )
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                        if (d == null) {
                            d = Calendar.getInstance()
                        }
                        // Parsed in the server time zone. Any failure leaves it null, and
                        // server_ctm_l then becomes -1.
                        val server_ctm = wnObj.optString("server_ctm")
                        var server_ctm_c: Calendar? = null
                        try {
                            server_ctm_c =
                                DateFormats.timestampFormatter.parseCalendar(
                                    server_ctm,
                                    DateFormats.serverTimeZone
                                )
                        } catch (ignore: Exception) {
                        }
                        val f_fix = wnObj.optInt("f_fix")
                        val d_fix = wnObj.optInt("d_fix")
                        val fr_pr = wnObj.optDouble("fr_pr", 0.0)
                        val dr_prt = wnObj.optInt("dr_prt")
                        val tariff_flags = wnObj.optLong("tw", 0)
                        val clc = wnObj.optString("clc")
                        // Derived from the number of kept addresses and the "tw" flags, so points
                        // dropped above change its input.
                        val tariff =
                            ConfigInfo.tariffFromFlags(init.size, tariff_flags)
                        val pricelist: Booking?
                        if (wnObj.has("spec_tariff")) {
                            val tr = wnObj.getJSONObject("spec_tariff")
                            pricelist = Booking(
                                tr.optInt("ml", 0), tr.optDouble("p_minimum", 0.0),
                                tr.optDouble("p_km", 0.0), tr.optDouble("p_min", 0.0),
                                WaitingTariff(
                                    tr.optDouble("p_min_wait", 0.0),
                                    tr.optInt("free_wait_min", 0)
                                ),
                                tr.optDouble("km_min", 0.0),
                                tr.optDouble("min_min", 0.0)
                            )
                        } else {
                            pricelist = null
                        }
                        // Null when "percents" had no usable entry for this id.
                        val tariff2 = tariffs[idx]
                        val wn2 = wnObj.optLong("wn2")
                        val st = wnObj.optInt("s", -1)
                        // An unknown or missing "s" (read as -1) falls back to
                        // OrderStatus.ACCEPTED.
                        var status =
                            OrderStatus.values().firstOrNull { it.code == st }
                                ?: OrderStatus.ACCEPTED
                        var isDeniedBonus = false
                        // A COMPLETED or CANCELED order with bit 21 of "wn2" set is reported as
                        // CANCELED and marked isDeniedBonus. Other statuses ignore the bit.
                        if ((status == OrderStatus.COMPLETED || status == OrderStatus.CANCELED) && AppUtils.isBitSet(
                                21,
                                wn2
                            )
                        ) {
                            status = OrderStatus.CANCELED
                            isDeniedBonus = true
                        }
                        val accelerometer = wnObj.optJSONObject("acclr")
                        val cm = wnObj.optLong("cmpo")
                        val frm_lgst = wnObj.optInt("frm_lgst")
                        // "frm_lgst" 1 sets liquidation and 2 sets confirmResource. Any other
                        // value, including a missing one (0), leaves both false.
                        val liquidation = frm_lgst == 1
                        val confirmResource = frm_lgst == 2
                        var paid_timer: Calendar? = null
                        // These three timestamps are parsed in the local time zone only when their
                        // key exists; otherwise they stay null.
                        if (wnObj.has("paid_timer")) {
                            paid_timer = DateFormats.timestampFormatter.parseCalendar(
                                wnObj.optString("paid_timer"),
                                parser.bridge.localTimeZone
                            )
                        }
                        var paid_timer_refund: Calendar? = null
                        if (wnObj.has("ed4")) {
                            paid_timer_refund = DateFormats.timestampFormatter.parseCalendar(
                                wnObj.optString("ed4"),
                                parser.bridge.localTimeZone
                            )
                        }
                        var ttcDt: Calendar? = null
                        if (wnObj.has("ttc_dt")) {
                            ttcDt = DateFormats.timestampFormatter.parseCalendar(
                                wnObj.optString("ttc_dt"),
                                parser.bridge.localTimeZone
                            )
                        }
                        val c_gr = wnObj.optJSONObject("c_gr")
                        val note1 = wnObj.optString("n_p")
                        val note2 = wnObj.optString("n_u")
                        val note3 = wnObj.optString("n_s")
                        // A missing "c_gr" gives 0 for every count. The three notes come from
                        // "n_p", "n_u" and "n_s" and do not depend on "c_gr".
                        val ed4 = EntryDetail(
                            c_gr?.optInt("a") ?: 0, c_gr?.optInt("p") ?: 0, c_gr?.optInt("e") ?: 0,
                            c_gr?.optInt("s_r") ?: 0, c_gr?.optInt("u") ?: 0, c_gr?.optInt("tak") ?: 0,
                            c_gr?.optInt("a_h") ?: 0, c_gr?.optInt("p_h") ?: 0, c_gr?.optInt("e_h") ?: 0,
                            c_gr?.optInt("s_r_h") ?: 0, c_gr?.optInt("u_h") ?: 0, c_gr?.optInt("tak_h") ?: 0,
                            c_gr?.optInt("min") ?: 0, c_gr?.optInt("d_min") ?: 0, c_gr?.optInt("c_pass") ?: 0,
                            c_gr?.optInt("c_port") ?: 0,
                            note1,note2,note3
                        )
                        val unpaid_value = wnObj.optInt("uv")
                        val wn_cc = wnObj.optInt("ct")
                        val tt = wnObj.optInt("ta", -1)
                        val b = wnObj.optString("o")
                        // The "o" string is decoded by BitmaskEncoder into the order's option ids.
                        val str_options = BitmaskEncoder.decodeIds(b)
                        // Unknown or missing payment codes (read as -1) become
                        // PaymentType.UNKNOWN, and so does "pb" below.
                        val payment = PaymentType.enumFromCode(wnObj.optInt("p", -1))
                            ?: PaymentType.UNKNOWN
                        val payback = PaymentType.enumFromCode(wnObj.optInt("pb", -1))
                            ?: PaymentType.UNKNOWN
                        val dr_minutes_will_come = wnObj.optInt("m_dr")
                        val minimalka = wnObj.optInt("minimalka")
                        val id_radio = wnObj.optInt("id_radio", -1)
                        val nm = wnObj.optString("nm", "")
                        val id_select_choise = wnObj.optInt("isc", 0)
                        val n = wnObj.optString("n", "")
                        // Divided by 1000 as a float: 2500 gives 2.5f. "dst" below uses the same
                        // rule as a double.
                        val ds = wnObj.optLong("ds") / 1000.0f
                        // The bridge's distance for this id is multiplied by 1000 and truncated:
                        // 1.2345 gives 1234. With no entry or no distance the result is 0.
                        val drDistance =
                            parser.bridge.getDistanceAin(idx)?.distance?.let { (it * 1000).toInt() } ?: 0

                        val dst = wnObj.optLong("dst") / 1000.0
                        val otm = wnObj.optLong("otm", 0)
                        // True only when bit 11 of "oo" is set.
                        val oo = AppUtils.isBitSet(
                            11,
                            wnObj.optLong("oo", 0)
                        )
                        val oic = wnObj.optInt("ord_in_city")
                        val po = wnObj.optInt("pz", 0)

                        val c_incr = wnObj.optInt("c_incr", 0)

                        // These defaults remain when "acclr" is absent. With it, "cl_ok" equal to
                        // 1 sets accelerometerClib.
                        var accelerometerLastSend: Int = 0
                        var accelerometerClib: Boolean = false

                        accelerometer?.let { accelerometer ->
                            accelerometerLastSend = accelerometer.optInt("dr_pr", 0)
                            accelerometerClib = accelerometer.optInt("cl_ok", 0) == 1
                        }

                        val pay_prc = wnObj.optInt("ppm4", 0)
                        val pay_fix = wnObj.optInt("ppm")
                        // Records whether "ppm4" was sent, since a missing one and a 0 both give
                        // pay_prc 0.
                        val pay_prc_ex = wnObj.has("ppm4")

                        // -1 marks an unparsed server time.
                        val server_ctm_l = server_ctm_c?.timeInMillis ?: -1


                        // Arguments are positional and must follow the Order constructor's order
                        // exactly. An empty "clc" is passed as null, and bit 1 of "cmpo" becomes a
                        // Boolean.
                        val ORDER = Order(
                            idx,
                            type,
                            status,
                            d,
                            unpaid_value,
                            0,
                            wn_cc,
                            tt,
                            str_options,
                            payment,
                            payback,
                            ci,
                            cb,
                            cp,
                            c_dr,
                            dr_prt,
                            pr_dr,
                            d_fix,
                            fr_pr,
                            f_fix,
                            dr_minutes_will_come,
                            minimalka,
                            id_radio,
                            nm,
                            id_select_choise == 1,
                            n,
                            rub_price,
                            sub_price,
                            rub_fix,
                            miles_price,
                            ds,
                            drDistance, dst,
                            otm, init, oo,
                            oic == 1, po == 1, tariff_flags,
                            oper_pay, wn2, c_incr, accelerometerLastSend, accelerometerClib, tariff, pricelist, tariff2,
                            cpp, pay_prc, pay_fix, pay_prc_ex,
                            paid_timer, server_ctm_l, AppUtils.optIntOrNull(wnObj, "cf"), if (clc.isEmpty()) null else clc,
                            liquidation, confirmResource, wnObj.optInt("etto"), wnObj.optLong("f1"), wnObj.optLong("ils_fr"),
                            isDeniedBonus, wnObj.optInt("gtt", -1), wnObj.optString("h9", ""), AppUtils.isBitSet(1, cm),
                            paid_timer_refund, ttcDt, wnObj.optInt("ttc"), ed4,
                            parser.bridge.isLocalCityFlagSet()
                        )
                        // These fields are set after construction. Each defaults to 0 when its key
                        // is missing.
                        ORDER.waitingCost = wnObj.optInt("waiting_cost", 0)
                        ORDER.serviceId = wnObj.optInt("service_id", 0)
                        ORDER.priceMode = wnObj.optInt("price_mode", 0)
                        ORDER.bonusCount = wnObj.optInt("bonus_count", 0)
                        ORDER.extraBonusCount = wnObj.optInt("extra_bonus_count", 0)
                        ORDER.confirmationCount = wnObj.optInt("confirmation_count", 0)
                        ORDER.deliverySource = wnObj.optInt("delivery_source", 0)
                        ORDER.sourceByDuration = wnObj.optInt("source_by_duration", 0)
                        // Ids of the document types the order asks for; unknown ids are skipped.
                        ORDER.documentTypes = wnObj.optJSONArray("document_types")?.let { ids ->
                            (0 until ids.length()).mapNotNull { index -> DocumentType.values().firstOrNull { it.id == ids.optInt(index, -1) } }
                        } ?: emptyList()
                        // Added only after every field is read, so an exception inside an entry
                        // leaves out that whole order.
                        result.add(ORDER)
                        i++
                    }
                    // Sorted with ItemComparator(17) only when there is more than one order. The
                    // sort is in place, so the returned list is already ordered.
                    if (result.isNotEmpty() && result.size > 1) {
                        result.sortWith(ItemComparator(17))
                    }
                }
            } catch (e: JSONException) {
                // The exception is only printed, and the orders collected so far are kept.
                e.printStackTrace()
            }

            result.isEmpty()
            // Never null: with no "array", or on an early exception, the list is empty or partial.
            return result
        }
    }
}
