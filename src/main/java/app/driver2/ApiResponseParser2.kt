/*
 * Turns JSON responses of the driver API into the app's model objects: driver info and profile,
 * phones, cards, geozones, parking zones, motivation plans, bonuses, scores, paid shifts, QR
 * catalogs and the periodic config. The companion functions read only their arguments and static
 * helpers. The instance methods use bridge for the local time zone and calendar, and use tcpShorts
 * as the lock and logger when parseConfig replaces TcpSession's static config. Several helpers
 * feed other methods here: parseTemplates feeds parseTemplatesResponse, levelProgress feeds
 * parseBonuses, maxSecondField feeds parseRecalcSchedule, parseMotivationArray feeds
 * parseMotivations and parseMelvaLio feeds parsePaidShifts. Most reads use opt* calls, so missing
 * keys become zeros, empty strings or null fields; get* calls throw JSONException, which some
 * methods catch and others pass to the caller.
 */
package app.driver2

import android.net.Uri
import android.util.Base64
import app.api.response.BonusResult
import app.api.response.CatalogResponse
import app.api.response.ConfigResult
import app.api.response.DriverInfoResponse2
import app.api.response.DriverProfileResponse
import app.api.response.OfferFlag
import app.api.response.PhonesResponse
import app.calendar.CalendarUtils
import app.camera.AirportQueue
import app.camera.CameraUtils
import app.camera.MotivationLists
import app.crypto.CryptoUtils
import app.database.DriverScores
import app.di3.DeviceUtils
import id.DriverInfo
import id.PhoneNumberModel
import id.VehicleRecord
import app.maps.util.AppType
import app.util.date.DateFormats
import app.status.DriverStatus
import app.geo2.LatLngPoint
import app.interview.model.Answer
import app.interview.model.Question
import app.model5.LocationInfo
import app.model5.QrCode
import app.motivation.MotivationProgress
import app.parking.data.ListOption
import app.parking.data.ParkingQuestion
import app.parking.data.ParkingZone
import app.parking.data.ScheduleRule
import app.parsing.ListParser
import app.planning.CommissionType
import app.driverrating.DriverLevel
import app.planning.MotivationPeriod
import app.planning.MotivationStep
import app.planning.MotivationUnit
import app.planning.PaymentPlan
import app.planning.RecalcSchedule
import app.qr.QrFormatter
import app.queue.QueueEntry
import app.settings.AppSettings
import app.settings3.CityDepartmentPhone
import app.settings3.LevelInfo
import app.shifts.MelvaLioLists
import app.tcp2.TcpSession
import app.time.TrueTimeClock
import app.di.DriverUtils
import ui.item.ItemThumbnail
import app.util.isAnyOf
import melvalio.MelvaLioKind
import melvalio.MelvaLioModel
import melvalio.MelvaLioRate
import time.TimeOfDay
import utils.MiscUtils
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.util.Calendar
import java.util.zip.Inflater
import kotlin.math.pow
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses JSON responses of the driver API into model objects.
 */
class ApiResponseParser2(
    val bridge: DriverUtils,
    val tcpShorts: TcpSession
) : CameraUtils() {

    /**
     * These functions need no parser instance: each works only on its JSONObject argument and
     * static helpers such as DateFormats, QrFormatter, TrueTimeClock, MiscUtils and ListParser, so
     * callers can use them without a bridge or TcpSession.
     */
    companion object {

        /** Parse templates from the "pv" body. */
        fun parseTemplates(json: JSONObject): List<ItemThumbnail> {
            // Filled item by item inside the try, so whatever was added before a failure is still
            // sorted and returned below.
            val templates = java.util.ArrayList<ItemThumbnail>()
            try {
                // A missing "pv", "body" or "template" returns an empty list at once, before the
                // try block does any work.
                val pv = json.optJSONObject("pv") ?: return emptyList()
                val body = pv.optJSONObject("body") ?: return emptyList()
                val arr = body.optJSONArray("template") ?: return emptyList()
                for (i in 0 until arr.length()) {
                    // getJSONObject throws for an element that is not an object; the catch below
                    // ends the loop there, and the templates read so far are kept.
                    val item = arr.getJSONObject(i)
                    templates.add(
                        ItemThumbnail(
                            item.optString("url"),
                            item.optInt("pos"),
                            item.optString("comment"),
                            item.optInt("is_selfie", 0) == 1
                        )
                    )
                }
            } catch (ignored: Exception) {
            }
            // Sorts by position, highest first: positions 1, 3, 2 come back as 3, 2, 1. Lists of
            // zero or one element skip the sort.
            if (templates.isNotEmpty() && templates.size > 1) {
                templates.sortByDescending { t: ItemThumbnail -> t.position }
            }
            return templates
        }

        /** Parse city names + associated phones. */
        fun parseCities(i: Int, json: JSONObject, finish: Boolean): PhonesResponse {
            // First: parse city names
            val names = java.util.HashMap<Int, String>()
            // Maps a city id to the phone number that serves it; filled from "ph_dep" and joined
            // with the names map to build the result.
            val phMap = java.util.HashMap<Int, String>()

            // Without "c_names" the names map stays empty, and the result list is then empty
            // whatever "ph_dep" holds.
            val cNames = json.optJSONArray("c_names")
            if (cNames != null) {
                for (idx in 0 until cNames.length()) {
                    // No try block here: an element that is not an object makes getJSONObject
                    // throw JSONException out of parseCities.
                    val cur = cNames.getJSONObject(idx)
                    val name = cur.optString("name")
                    val id = cur.optInt("id")
                    // The first name wins for a repeated id, and entries with an empty name are
                    // dropped; a missing "id" reads as 0.
                    if (name.isNotEmpty() && !names.containsKey(id)) {
                        names[id] = name
                    }
                }
            }

            // Second: parse phone → district map
            val phDep = json.optJSONArray("ph_dep")
            if (phDep != null) {
                for (idx in 0 until phDep.length()) {
                    val curPhone = phDep.getJSONObject(idx)
                    val number = curPhone.optString("phone")
                    if (number.isNotEmpty()) {
                        val citiesStr = curPhone.optString("cities")
                        // "cities" is a comma list of ids. Pieces are not trimmed, so "1,2,x"
                        // gives ids 1 and 2, and " 3" with a space also fails toIntOrNull and is
                        // dropped.
                        val districts = citiesStr.split(",")
                        val districtIds = java.util.ArrayList<Int>()
                        for (digit in districts) {
                            val id = digit.toIntOrNull()
                            if (id != null) districtIds.add(id)
                        }
                        for (id in districtIds) {
                            // A later "ph_dep" entry overwrites the phone of an earlier one for
                            // the same city id, so the last listed number wins.
                            phMap[id] = number
                        }
                    }
                }
            }

            // Build result list
            val citiesList = java.util.ArrayList<CityDepartmentPhone>()
            // Only cities that have both a name and a non-empty phone become results. A phone
            // whose city has no name, or a name with no phone, is dropped.
            for ((k, v) in names) {
                val number = phMap[k]
                if (number != null && number.isNotEmpty()) {
                    citiesList.add(CityDepartmentPhone(k, v, number))
                }
            }
            if (citiesList.size > 1) {
                // HashMap iteration order is arbitrary, so this case-insensitive sort by city name
                // gives the list a stable order.
                citiesList.sortWith(Comparator { e, j -> e.cityName.compareTo(j.cityName, ignoreCase = true)  })
            }

            // i and finish are passed through unchanged from the caller.
            return PhonesResponse(i, finish, citiesList)
        }

        /**
         * Parse driver phones.
         *
         * Response has "ph_dep" array with objects having "opt" (bit field) and "phone".
         */
        fun parsePhones(json: JSONObject): java.util.ArrayList<PhoneNumberModel> {
            val phones = java.util.ArrayList<PhoneNumberModel>()
            // Without "ph_dep" the result is an empty list.
            if (json.has("ph_dep")) {
                try {
                    val ph_dep = json.getJSONArray("ph_dep")
                    for (ii in 0 until ph_dep.length()) {
                        val curPhone = ph_dep.getJSONObject(ii)
                        // A missing "opt" defaults to -1. As a Long, -1 has every bit set, so it
                        // is excluded before the bit test and such phones get bot = false.
                        val opt = curPhone.optLong("opt", -1)
                        val phone = curPhone.optString("phone", "")
                        val name = curPhone.optString("name", "")
                        if (phone.isNotEmpty()) {
                            val bot = opt != -1L && MiscUtils.isBitSet(0, opt)
                            // Entries with an empty phone are skipped; an empty name falls back to
                            // the phone number itself as the display name.
                            phones.add(PhoneNumberModel(phone, if (name.isNotEmpty()) name else phone, bot))
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, such as an element that is not an object, ends the loop;
                    // phones added before it are still returned.
                    e.printStackTrace()
                }
            }
            return phones
        }

        /**
         * Parse driver info.
         */
        fun parseDriverInfo(i: Int, response: JSONObject, finish: Boolean): DriverInfoResponse2 {
            var balanceUrl: String

            var chairCode: String
            var vehicleNumber: String
            var vehicleMarka: String
            var vehicleModel: String
            var parkName: String
            var pLC: String?
            var permitNumber: String?
            var column: String

            var phone1 = ""
            var unique_nick: String?
            var hobby: String?
            val phones: MutableList<String> = java.util.ArrayList<String>()
            // Without "driver_info", hobby and unique_nick become "", and phone1 and phones stay
            // empty.
            if (response.has("driver_info")) {
                val driverInfo = response.getJSONObject("driver_info")
                hobby = driverInfo.optString("hobby")
                unique_nick = driverInfo.optString("unique_nick")
                if (driverInfo.has("phones")) {
                    val phonesArr = driverInfo.getJSONArray("phones")
                    var j = 0
                    while (j < phonesArr.length()) {
                        val phone = phonesArr.getString(j)
                        // Only index 0 can fill phone1. If that entry is empty or "+", phone1
                        // stays "" and later numbers are not promoted: ["+", "A", "B"] gives
                        // phone1 "" and phones [A, B].
                        if (phone.isNotEmpty() && phone != "+") {
                            if (j == 0) {
                                phone1 = phone
                            } else {
                                phones.add(phone)
                            }
                        }
                        j++
                    }
                }
            } else {
                hobby = ""
                unique_nick = ""
            }

            val fios = arrayOf("", "", "")//driver name: lname,fname,mname
            if (response.has("fio2")) {
                val arrFio = response.getJSONArray("fio2")
                for (j in 0 until arrFio.length()) {
                    // Only the first three entries are used, and a shorter array leaves the
                    // remaining name parts as "".
                    if (j in fios.indices) {
                        val delo = arrFio.getString(j)
                        fios[j] = delo
                    }
                }
            }
            var login = ""
            var pass = ""
            var levelDriver: Int
            val driverTerminal = response.optJSONObject("dr_ter")
            // The "dr_ter" object takes precedence over the flat "id_cmp_terminal",
            // "terminal_login" and "terminal_pass" keys. Inside "dr_ter" a missing id_cmp reads 0,
            // while the flat key defaults to -1.
            if (driverTerminal != null) {
                levelDriver = driverTerminal.optInt("id_cmp")
                login = driverTerminal.optString("login")
                pass = driverTerminal.optString("pass")
            } else {
                levelDriver = response.optInt("id_cmp_terminal", -1)
                login = response.optString("terminal_login")
                pass = response.optString("terminal_pass")
            }

            var avgRating = 0f
            // Without "fr_rating", avgRating stays 0.
            val ratingsArr = response.optJSONArray("fr_rating")
            if (ratingsArr != null) {
                for (j in 0 until ratingsArr.length()) {
                    val delo = ratingsArr.optJSONArray(j)
                    // Each entry is an array, and its element 1 is summed. An entry that is not an
                    // array adds 0 but still counts in the divisor below.
                    avgRating += (delo?.optInt(1) ?: 0)
                }
                if (avgRating > 0 && ratingsArr.length() > 0) {
                    // Divides by 10 and by the entry count: [[x,45],[y,50]] gives 95 / 10 / 2 =
                    // 4.75. A sum of 0 or less gives 0.
                    avgRating = avgRating / 10 / ratingsArr.length()
                } else {
                    avgRating = 0f
                }
            }

            val last = fios[0]
            val first = fios[1]
            val middleName = fios[2]
            val formattedName = response.optString("fio")
            var balanceStr = response.optInt("balance")
            balanceUrl = response.optString("dr_img_url")
            // tac and auto_brend become nullable ints through MiscUtils.optIntOrNull; the string
            // fields below read "" when missing.
            val tacVal = MiscUtils.optIntOrNull(response,"tac")
            chairCode = response.optString("dr_img_code")
            vehicleNumber = response.optString("auto_number")
            vehicleMarka = response.optString("auto_marka")
            vehicleModel = response.optString("auto_model")
            column = response.optString("auto_column")
            parkName = response.optString("auto_park_name")
            val levelCar = MiscUtils.optIntOrNull(response,"auto_brend")
            val tariff = response.optString("fr_nm")
            val tariffPrice = response.optDouble("fr_pr", 0.0)
            val enFix = response.optInt("fr_fix", 0)
            // fr_fix is kept as a raw int defaulting to 0, while en_fr_r becomes true only for the
            // value 1.
            val enFr = response.optInt("en_fr_r", 0) == 1
            pLC = response.optString("pass_lc")
            permitNumber = response.optString("permit")
            // Arguments are positional, so their order must match DriverInfo's constructor; null
            // hobby, nick, pass_lc and permit are replaced by "".
            val d = DriverInfo(
                last, first, middleName, formattedName, balanceStr,
                balanceUrl, tacVal, chairCode, vehicleNumber,
                vehicleMarka, vehicleModel, column, parkName,
                levelCar, levelDriver, login, pass, tariff, tariffPrice, enFix, enFr, avgRating.toFloat(), phone1, phones,
                hobby?:"", unique_nick?:"", pLC ?: "", permitNumber ?: ""
            )
            return DriverInfoResponse2(i, finish, d)
        }

        /**
         * Parse driver cards.
         */
        fun parseCards(json: JSONObject): java.util.ArrayList<VehicleRecord> {
            val cards = java.util.ArrayList<VehicleRecord>()

            try {
                if (json.has("arr_cards")) {
                    // Without "arr_cards" the result is an empty list.
                    val arrCards = json.getJSONArray("arr_cards")
                    for (i in 0 until arrCards.length()) {
                        val card = arrCards.getJSONObject(i)
                        val cardId = card.optString("card_id", "")
                        val cardNumber = card.optString("card_number", "")
                        val cardCompanyName = card.optString("card_cmp_name", "")
                        // Missing fields default to type 0, status 1 and "" for the strings.
                        val cardType = card.optInt("type", 0)
                        val cardStatus = card.optInt("status", 1)
                        val statusName = card.optString("status_name", "")
                        cards.add(VehicleRecord(cardType, cardStatus, cardId, cardNumber, cardCompanyName, statusName))
                    }
                }
            } catch (e: Exception) {
                // Any exception ends the loop; cards parsed before it are returned.
                e.printStackTrace()
            }
            return cards
        }

        /**
         * Parse geozone points ("lat:lng;lat:lng;...").
         */
        fun parseGeozones(json: JSONObject): java.util.ArrayList<LatLngPoint> {
            val points = java.util.ArrayList<LatLngPoint>()
            val geozone = json.optString("geozone")
            if (geozone.isNotEmpty()) {
                // Splits into "lat:lng" segments and drops trailing empty ones. "10.5:20.25;bad;"
                // yields one point, because a segment with fewer than two fields or a non-numeric
                // field is skipped.
                val allSegments = geozone.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (segment in allSegments) {
                    val fields = segment.split(":".toRegex())
                    if (fields.size >= 2) {
                        val d1 = fields[0].toDoubleOrNull()
                        val d2 = fields[1].toDoubleOrNull()
                        if (d1 != null && d2 != null) {
                            // The first field is passed as the first LatLngPoint argument and the
                            // second as the second; any third field is ignored.
                            points.add(LatLngPoint(d1, d2))
                        }
                    }
                }
            }
            return points
        }

        /**
         * Compute the maximum (second field) from a "a:b;a:b" string.
         */
        fun maxSecondField(geozone: String): Int {
            // Starting at 0 means an empty string, malformed segments or only negative values all
            // return 0. For example, "1:5;2:12;3:7" returns 12.
            var max = 0
            val segments = geozone.split(";")
            for (segment in segments) {
                val fields = segment.split(":")
                if (fields.size >= 2) {
                    val num = fields[1].toIntOrNull()
                    if (num != null && num > max) {
                        max = num
                    }
                }
            }
            return max
        }

        /**
         * Parse orders.
         *
         * Response has "orders" array with [ID, A_IN, A_OUT_1] entries.
         */
        fun parseOrders(json: JSONObject): java.util.ArrayList<ListOption> {
            val parkings = java.util.ArrayList<ListOption>()
            // No catch here: a missing "orders" array, or a missing "ID", "A_IN" or "A_OUT_1" in
            // any entry, throws JSONException to the caller.
            val enteredInto = json.getJSONArray("orders")
            for (i in 0 until enteredInto.length()) {
                val entered = enteredInto.getJSONObject(i)
                val id = entered.getInt("ID")
                val strOut = entered.getString("A_IN")
                val strIn = entered.getString("A_OUT_1")
                val striz = entered.optInt("self_engine")
                // "A_IN" is passed in the first ListOption slot and "A_OUT_1" in the third;
                // "self_engine" becomes true only for 1, and a missing value counts as 0.
                val parking = ListOption(strOut, id, strIn, striz == 1)
                parkings.add(parking)
            }
            return parkings
        }

        /**
         * Parse driver questions.
         */
        fun parseQuestions(json: JSONObject): java.util.ArrayList<Question> {
            val questions = java.util.ArrayList<Question>()
            // Any exception ends parsing silently; questions added before it are returned.
            try {
                if (json.has("dr_ques")) {
                    val arrQuestions = json.getJSONArray("dr_ques")
                    for (i in 0 until arrQuestions.length()) {
                        val question = arrQuestions.getJSONObject(i)
                        val id = question.optString("_id", "")
                        val questionText = question.optString("q", "")
                        // A missing type reads 0, and a missing id or text reads "".
                        val type = question.optInt("t", 0)
                        val q = Question(id, questionText, type)
                        if (question.has("answers")) {
                            val arrAnswers = question.getJSONArray("answers")
                            val answers = java.util.ArrayList<Answer>()
                            for (j in 0 until arrAnswers.length()) {
                                val ans = arrAnswers.getString(j)
                                // Every answer starts unselected; only the text comes from the
                                // response.
                                answers.add(Answer(ans, false))
                            }
                            // Set only when "answers" exists; otherwise the Question keeps
                            // whatever answers value its constructor gives it.
                            q.answers = answers
                        }
                        questions.add(q)
                    }
                }
            } catch (e: Exception) {
            }
            return questions
        }

        /**
         * Parse parking zones/tariffs from the "minimalkas" array.
         */
        fun parseMinimalKas(json: JSONObject): java.util.ArrayList<ParkingZone> {
            val parkingZones = java.util.ArrayList<ParkingZone>()
            // A JSONException anywhere, such as a zone without "i" or an interval without "d",
            // ends the whole parse. The zones added so far are returned without the final name
            // sort.
            try {
                if (json.has("minimalkas")) {
                    val minimalkas = json.getJSONArray("minimalkas")
                    for (i in 0 until minimalkas.length()) {
                        val minKas = minimalkas.getJSONObject(i)
                        // "i" and its per-interval "d" array are required, while "ta" is optional
                        // and leaves the tariff list empty.
                        val intervals = minKas.getJSONArray("i")
                        val rules = java.util.ArrayList<ScheduleRule>()
                        for (ii in 0 until intervals.length()) {
                            val interval = intervals.getJSONObject(ii)
                            val days = java.util.ArrayList<Int>()
                            val arDays = interval.getJSONArray("d")
                            for (j in 0 until arDays.length()) {
                                days.add(arDays.getInt(j))
                            }
                            val tariff = java.util.ArrayList<Int>()
                            if (interval.has("ta")) {
                                val arPrices = interval.getJSONArray("ta")
                                for (j in 0 until arPrices.length()) {
                                    tariff.add(arPrices.getInt(j))
                                }
                            }
                            // Missing times and "m" or "rating_ap" read 0; "zm" and "ap" become
                            // true only when equal to 1.
                            val start = interval.optInt("time_from")
                            val finish = interval.optInt("time_to")
                            val m = interval.optInt("m")
                            val ratingAp = interval.optInt("rating_ap")
                            val enRForZoneAp = interval.optInt("zm") == 1
                            val farApiPermZ = interval.optInt("ap") == 1
                            rules.add(ScheduleRule(start, finish, m, days, tariff, ratingAp, enRForZoneAp, farApiPermZ))
                        }
                        if (rules.size > 1) {
                            // Orders the rules by start time ascending, so a rule starting at 600
                            // comes before one at 900.
                            rules.sortWith(Comparator { o1: ScheduleRule, o2: ScheduleRule -> o1.startTime - o2.startTime })
                        }
                        val strB = minKas.optString("b")

                        // decode the zone border, an encoded polyline with coordinates scaled by 1e6
                        val s: String = strB
                        // Each decoded integer is in millionths of a degree, so this factor turns
                        // a value of 1 into 0.000001.
                        val factor = 10.0.pow(-6.0)
                        val length = s.length
                        val mLatLngsB = java.util.ArrayList<LatLngPoint>()
                        var plat = 0.0
                        var plng = 0.0
                        var index = 0
                        while (index < length) {
                            var result = 0
                            var shift = 0
                            var v: Int
                            do {
                                // Each character minus 63 is a 6-bit group: the low 5 bits carry
                                // data, least significant first, and 0x20 means another group
                                // follows. A string that ends mid-number throws
                                // StringIndexOutOfBoundsException, which the JSONException catch
                                // does not stop.
                                v = s[index++].code - 63
                                result = result or ((v and 0x1f) shl shift)
                                shift += 5
                            } while (v >= 32)
                            // The lowest bit of the result is the sign: odd results become the
                            // bitwise inverse of result >> 1. '@' (v = 1) gives -1, 'A' (v = 2)
                            // gives +1 and '?' gives 0.
                            plat += (if ((result and 1) == 1) (result shr 1).inv() else result shr 1).toDouble()

                            result = 0
                            shift = 0
                            do {
                                v = s[index++].code - 63
                                result = result or ((v and 0x1f) shl shift)
                                shift += 5
                            } while (v >= 32)
                            plng += (if ((result and 1) == 1) (result shr 1).inv() else result shr 1).toDouble()

                            // Decoded values are deltas added to the running plat and plng, so
                            // every point is relative to the one before it. "AA" yields one point
                            // at (0.000001, 0.000001), and an empty "b" yields no points.
                            mLatLngsB.add(LatLngPoint(plat * factor, plng * factor))
                        }

                        // "p" is read as "lat,lng". A missing key, fewer than two parts or a
                        // non-numeric part leaves the point null.
                        val zzP: LatLngPoint? = if (minKas.has("p")) {
                            val coords = minKas.optString("p").split(",")
                            if (coords.size >= 2) {
                                val lat = coords[0].toDoubleOrNull()
                                val lng = coords[1].toDoubleOrNull()
                                if (lat != null && lng != null) LatLngPoint(lat, lng) else null
                            } else null
                        } else null

                        // Uses LatLngPoint.toString for each point, joined with the default ", "
                        // separator.
                        val strBPoly = mLatLngsB.joinToString(transform = LatLngPoint::toString)
                        // A missing name becomes "". Such zones sort first in the name order
                        // below.
                        val name = minKas.optString("n", "")
                        val parkingZone = ParkingZone(name, mLatLngsB, strBPoly, zzP, rules)
                        parkingZones.add(parkingZone)
                    }
                    if (parkingZones.size > 1) {
                        // Zones are ordered by name, case-insensitively.
                        parkingZones.sortWith(Comparator { lhs: ParkingZone, rhs: ParkingZone -> lhs.name.compareTo(rhs.name, ignoreCase = true) })
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return parkingZones
        }

        /** Parse the current ("m_s2") and history ("m_s2r") motivation plans. */
        fun parseMotivations(response: JSONObject): MotivationLists {
            val plans = ArrayList<PaymentPlan>()
            val historyPlans = ArrayList<PaymentPlan>()
            // get returns any JSON type; values that are not arrays are ignored below and leave
            // that list empty.
            val current = if (response.has("m_s2")) response.get("m_s2") else null
            val history = if (response.has("m_s2r")) response.get("m_s2r") else null
            if (current != null && current is JSONArray) {
                plans.addAll(parseMotivationArray(current, false))
            }
            if (history != null && history is JSONArray) {
                historyPlans.addAll(parseMotivationArray(history, true))
            }
            // The history list is passed first and the current plans second, in the order
            // MotivationLists takes them.
            return MotivationLists(historyPlans, plans)
        }

        /** Parse an array of motivation plans; history entries are kept even when disabled. */
        fun parseMotivationArray(array: JSONArray, isHistory: Boolean): ArrayList<PaymentPlan> {
            val list = ArrayList<PaymentPlan>()
            for (idx in 0 until array.length()) {
                val item = array.getJSONObject(idx)
                // Current plans with "enabled" other than 1 are dropped, while history plans are
                // always kept.
                if (item.optInt("enabled") == 1 || isHistory) {
                    val steps = ArrayList<MotivationStep>()
                    // "plan" is a ";" list of "int:int" pairs. Pieces that do not parse are
                    // skipped, so an empty or missing plan gives no steps.
                    for (part in item.optString("plan").split(";")) {
                        val fields = part.split(":")
                        if (fields.size >= 2) {
                            val first = fields[0].toIntOrNull()
                            val second = fields[1].toIntOrNull()
                            if (first != null && second != null) {
                                steps.add(MotivationStep(first, second))
                            }
                        }
                    }
                    // History plans carry no time-of-day strings; only current plans read
                    // time_from_local and time_to_local.
                    val timeFrom: String? = if (isHistory) null else item.optString("time_from_local")
                    val timeTo: String? = if (isHistory) null else item.optString("time_to_local")
                    var dateFrom: Calendar? = null
                    try {
                        // History uses one full timestamp. Current plans join date and time into
                        // "date time" for the dateTime format, or use the date format when no time
                        // is given. A missing date or a parse failure leaves the value null.
                        dateFrom = if (isHistory) {
                            DateFormats.full.parse(item.optString("from_local"), null)
                        } else {
                            val date = item.optString("date_from_local")
                            if (date.isNotEmpty()) {
                                if (timeFrom != null && timeFrom.isNotEmpty()) DateFormats.dateTime.parse("$date $timeFrom", null)
                                else DateFormats.date.parse(date, null)
                            } else null
                        }
                    } catch (ignored: Exception) {
                    }
                    var dateTo: Calendar? = null
                    try {
                        dateTo = if (isHistory) {
                            DateFormats.full.parse(item.optString("to_local"), null)
                        } else {
                            val date = item.optString("date_to_local")
                            if (date.isNotEmpty()) {
                                if (timeTo != null && timeTo.isNotEmpty()) DateFormats.dateTime.parse("$date $timeTo", null)
                                else DateFormats.date.parse(date, null)
                            } else null
                        }
                    } catch (ignored: Exception) {
                    }
                    // Progress is built only when both "curr" and "pl" objects exist.
                    val curr = if (item.has("curr")) item.getJSONObject("curr") else null
                    val pl = if (item.has("pl")) item.getJSONObject("pl") else null
                    var progress: MotivationProgress? = null
                    if (curr != null && pl != null) {
                        // The plan level is capped at the last step index: lv 5 with three steps
                        // gives 2. No steps gives -1, and then no progress is built.
                        val planLevel = minOf(pl.optInt("lv", -1), steps.size - 1)
                        val currentLevel = curr.optInt("lv", -1)
                        if (currentLevel >= 0 && planLevel >= 0) {
                            val step = steps.getOrNull(planLevel)
                            if (step != null) {
                                progress = MotivationProgress(step, currentLevel, planLevel)
                            }
                        }
                    }
                    // A history plan without usable progress falls back to its first step at
                    // levels 0 and 0; with no steps at all, progress stays null.
                    if (progress == null && isHistory) {
                        val step = steps.getOrNull(0)
                        if (step != null) {
                            progress = MotivationProgress(step, 0, 0)
                        }
                    }
                    val idObject = item.optJSONObject("_id")
                    val oid = idObject?.optString("\$oid") ?: ""
                    // "_id_m" wins when present; otherwise "_id.$oid" is used, and "" when neither
                    // exists.
                    val id = item.optString("_id_m", oid)
                    val name = item.optString("name_")
                    val mType = item.optInt("m_type")
                    // Codes that match no enum constant fall back to SURCHARGE, ORDERS and ONCE.
                    val commissionType = CommissionType.values().firstOrNull { it.code == mType } ?: CommissionType.SURCHARGE
                    val wType = item.optInt("w_type")
                    val unit = MotivationUnit.values().firstOrNull { it.code == wType } ?: MotivationUnit.ORDERS
                    val type = item.optInt("type")
                    val period = MotivationPeriod.values().firstOrNull { it.code == type } ?: MotivationPeriod.ONCE
                    val statusIds = ArrayList<Int>()
                    // Comma lists of ints; non-numeric pieces are skipped and duplicates collapse
                    // in the set.
                    for (part in item.optString("w_statuses").split(',')) {
                        val value = part.toIntOrNull()
                        if (value != null) statusIds.add(value)
                    }
                    val statuses = statusIds.toSet()
                    val dayIds = ArrayList<Int>()
                    for (part in item.optString("days").split(',')) {
                        val value = part.toIntOrNull()
                        if (value != null) dayIds.add(value)
                    }
                    val days = dayIds.toSet()
                    // org.json returns NaN for a missing "perc", so percent is NaN rather than 0
                    // in that case.
                    val percent = item.optDouble("perc")
                    val percentFr = item.optInt("perc_fr", 0) == 1
                    item.optInt("max_s_ord")
                    val apRValue = item.optInt("ap_r", -1)
                    // A missing or negative value becomes null, for both ap_r and ap_r_b.
                    val apR: Int? = if (apRValue >= 0) apRValue else null
                    val apRBValue = item.optInt("ap_r_b", -1)
                    val apRB: Int? = if (apRBValue >= 0) apRBValue else null
                    // Each skip or check flag is true only when its key equals 1; a missing key
                    // reads 0.
                    val skipGeo = item.optInt("skip_geo", 0) == 1
                    val skipApOpen = item.optInt("skip_ap_open", 0) == 1
                    val skipIls = item.optInt("skip_ils", 0) == 1
                    val skipAp0 = item.optInt("skip_ap_0", 0) == 1
                    val checkTa = item.optInt("check_ta", 0) == 1
                    list.add(
                        PaymentPlan(
                            id, name, commissionType, unit, period, statuses, steps, dateFrom, dateTo, timeFrom, timeTo,
                            days, percent, percentFr, progress, apR, apRB, skipGeo, skipApOpen, skipIls, skipAp0, checkTa
                        )
                    )
                }
            }
            return list
        }

        /** Parse a single QR code. */
        fun parseQrCode(response: JSONObject): QrCode {
            val code = response.optString("code")
            // The id is fixed at 0 and the time set to now; only the code and the formatted QR
            // text come from the response.
            val qr = QrFormatter.format(response.optString("qr_code"))
            return QrCode(0, code, qr, Calendar.getInstance())
        }

        /** Parse locations, QR codes and groups. */
        fun parseCatalog(i: Int, response: JSONObject, finish: Boolean): CatalogResponse {
            val locations = ArrayList<LocationInfo>()
            val codes = ArrayList<QrCode>()
            val groups = HashMap<Int, String>()
            // A non-array "array" is ignored, but any element that is not an object throws
            // JSONException to the caller.
            if (response.has("array")) {
                val value = response.get("array")
                if (value is JSONArray) {
                    for (idx in 0 until value.length()) {
                        val item = value.getJSONObject(idx)
                        val name = item.optString("n")
                        val id = item.optInt("id")
                        val limit = item.optInt("limit")
                        val group = item.optInt("g")
                        item.optInt("type")
                        val x = item.optDouble("x")
                        val y = item.optDouble("y")
                        // "x" is passed as the first LatLngPoint argument and "y" as the second;
                        // missing values are NaN.
                        val point = LatLngPoint(x, y)
                        locations.add(LocationInfo(name, id, limit, group, point))
                    }
                }
            }
            if (response.has("codes")) {
                val value = response.get("codes")
                if (value is JSONArray) {
                    for (idx in 0 until value.length()) {
                        val item = value.getJSONObject(idx)
                        // A new Calendar for every code, so codes never share a mutable date.
                        val calendar = Calendar.getInstance()
                        calendar.timeZone = TrueTimeClock.zone
                        // "$date" is read as epoch milliseconds and shown in TrueTimeClock.zone. A
                        // missing "dat" object throws to the caller.
                        calendar.timeInMillis = item.getJSONObject("dat").optLong("\$date")
                        val id = item.optInt("id")
                        val code = item.optString("code")
                        val qr = QrFormatter.format(item.optString("qr"))
                        codes.add(QrCode(id, code, qr, calendar))
                    }
                }
            }
            if (response.has("groups")) {
                val value = response.get("groups")
                if (value is JSONArray) {
                    for (idx in 0 until value.length()) {
                        val item = value.getJSONObject(idx)
                        // A repeated group id keeps the name of its last entry.
                        groups[item.optInt("id")] = item.optString("n")
                    }
                }
            }
            val minBalance = response.optInt("min_balance")
            // A missing min_balance reads 0; i and finish are passed through unchanged.
            return CatalogResponse(i, finish, locations, codes, groups, minBalance)
        }

        /**
         * Parse driver phones from the "ph_dep" array.
         */
        fun parseDriverPhones(json: JSONObject): java.util.ArrayList<PhoneNumberModel> {
            // Same rules as parsePhones: empty phones are skipped, the name falls back to the
            // phone, the bot flag needs "opt" to be present, and an exception keeps the phones
            // read so far.
            val phones = java.util.ArrayList<PhoneNumberModel>()
            if (json.has("ph_dep")) {
                try {
                    val ph_dep = json.getJSONArray("ph_dep")
                    for (ii in 0 until ph_dep.length()) {
                        val curPhone = ph_dep.getJSONObject(ii)
                        val opt = curPhone.optLong("opt", -1)
                        val phone = curPhone.optString("phone", "")
                        val name = curPhone.optString("name", "")
                        if (phone.isNotEmpty()) {
                            val bot = opt != -1L && MiscUtils.isBitSet(0, opt)
                            phones.add(PhoneNumberModel(phone, if (name.isNotEmpty()) name else phone, bot))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return phones
        }

        /** Parse bonus points of every category and the overall progress in percent. */
        fun parseBonuses(i: Int, response: JSONObject, finish: Boolean): BonusResult {
            val sett = response.optJSONObject("sett")
            // Rating and experience read their value from "pr", while the other three categories
            // read "p"; a missing object gives 0.
            val rating = response.optJSONObject("r")?.optInt("pr") ?: 0
            val ratingEnabled = sett != null && sett.optInt("r_e") == 1
            // Each category's bounds come from "sett" keys such as "r_l" and "r_h"; the pair is
            // null when those bounds are not ascending.
            val ratingPair = levelProgress(sett, "r", rating)
            val exp = response.optJSONObject("exp")?.optInt("pr") ?: 0
            val expEnabled = sett != null && sett.optInt("e_e") == 1
            val expPair = levelProgress(sett, "e", exp)
            val apR = response.optJSONObject("ap_r")?.optInt("p") ?: 0
            val apREnabled = sett != null && sett.optInt("ap_r_e") == 1
            val apRPair = levelProgress(sett, "ap_r", apR)
            val auto = response.optJSONObject("au_p")?.optInt("p") ?: 0
            val autoEnabled = sett != null && sett.optInt("au_e") == 1
            val autoPair = levelProgress(sett, "au", auto)
            val bonus = response.optJSONObject("bns")?.optInt("p") ?: 0
            val bonusEnabled = sett != null && sett.optInt("b_e") == 1
            val bonusPair = levelProgress(sett, "b", bonus)
            // Sums the five raw values whether or not each category is enabled.
            val total = rating + exp + apR + auto + bonus
            // All five bounds count toward maxTotal whether or not their category is enabled.
            val maxTotal: Float = ((ratingPair?.second ?: 0) + (expPair?.second ?: 0) + (apRPair?.second ?: 0) +
                    (autoPair?.second ?: 0) + (bonusPair?.second ?: 0)).toFloat()
            // Example: rating 30 within 0..50 and exp 20 within 0..50, with the others 0 and no
            // bounds, gives 50 / 100 * 100 = 50. maxTotal of 0 gives 0.
            val rawPercent = if (maxTotal > 0f) (total / maxTotal * 100).toInt() else 0
            // Clamps to 0..100, since values can exceed the summed upper bounds or be negative.
            val percent = if (rawPercent < 0) 0 else if (rawPercent <= 100) rawPercent else 100
            return BonusResult(
                i, finish, total, percent,
                rating, ratingEnabled, ratingPair?.first ?: 0,
                apR, apREnabled, apRPair?.first ?: 0,
                exp, expEnabled, expPair?.first ?: 0,
                bonus, bonusEnabled, bonusPair?.first ?: 0,
                auto, autoEnabled, autoPair?.first ?: 0
            )
        }

        /**
         * Progress of [value] between the "<key>_l" and "<key>_h" bounds of [settings]:
         * percent (0..100) and the upper bound, or null when the bounds are not ascending.
         */
        fun levelProgress(settings: JSONObject?, key: String, value: Int): Pair<Int, Int>? {
            var current = value
            // Missing settings read both bounds as 0, and equal bounds return null, so the
            // division below never sees a zero span.
            var low = settings?.optInt(key + "_l") ?: 0
            val high = settings?.optInt(key + "_h") ?: 0
            if (low < high) {
                val top: Int
                // A negative lower bound shifts everything up by its size: low -20, high 80, value
                // 10 becomes 30 out of 0..100, that is 30%.
                if (low < 0) {
                    val abs = Math.abs(low)
                    current += abs
                    top = high + abs
                    low = 0
                } else {
                    top = high
                }
                // With a non-negative lower bound the span is used directly: low 20, high 120,
                // value 70 gives 50 / 100 = 50%.
                val percent = ((current - low).toFloat() / (top - low) * 100).toInt()
                val clamped = if (percent >= 0) (if (percent > 100) 100 else percent) else 0
                // Results below 0 or above 100 are clamped. The upper bound is returned unshifted,
                // so parseBonuses sums the original "_h" values.
                return Pair(clamped, high)
            }
            return null
        }

        /** Parse questions from the "a" array, skipping the ones marked with "d" = 1. */
        fun parseParkingQuestions(response: JSONObject): ArrayList<ParkingQuestion> {
            val list = ArrayList<ParkingQuestion>()
            val array = response.optJSONArray("a")
            if (array != null) {
                for (idx in 0 until array.length()) {
                    val item = array.getJSONObject(idx)
                    // Entries with "d" equal to 1 are left out; a missing "d" reads 0 and keeps
                    // the question.
                    if (item.optInt("d") != 1) {
                        list.add(ParkingQuestion(item.optString("id"), item.optString("q")))
                    }
                }
            }
            return list
        }

        /** Parse the driver profile. */
        fun parseDriverProfile(finish: Boolean, i: Int?, response: JSONObject): DriverProfileResponse {
            // split always returns at least one element, so offerFirst is never null and is ""
            // when "d_oferta" is missing; offerSecond needs a ":".
            val offer = response.optString("d_oferta").split(":")
            val offerFirst = if (offer.isNotEmpty()) offer.firstOrNull() else null
            val offerSecond = if (offer.size > 1) offer[1] else null
            val driverTypeValue = response.optInt("drtp", -1)
            // -1, which is also the default for a missing key, turns into null.
            val driverType: Int? = if (driverTypeValue != -1) driverTypeValue else null
            val driverId = response.optString("id_dr")
            val driverCity = response.optInt("dr_city")
            // "wcity" is resolved by AppType.findOrDefault, with AppType.UNKNOWN passed as the
            // default.
            val workCity = AppType.findOrDefault(AppType.UNKNOWN, response.optString("wcity"))
            val showIcon = response.optInt("show_icon_on_reduced_price") == 1
            val idDr = response.optInt("id_dr", -1)
            val sr = response.optInt("_sr", -1)
            // The group is id_dr modulo _sr: 1234 with _sr 10 gives 4. It is null when either
            // value is missing.
            val group: Int? = if (idDr != -1 && sr != -1) idDr % sr else null
            val cntQues = response.optInt("cnt_ques", 0)
            val cts = response.optString("cts", "")
            val created: Calendar? = if (cts.isNotEmpty()) {
                try {
                    // A creation timestamp that fails to parse becomes null rather than failing
                    // the profile.
                    DateFormats.full.parse(cts, DateFormats.zone)
                } catch (e: Exception) {
                    null
                }
            } else null
            val exp = response.optJSONObject("exp")
            val cv = response.optJSONObject("cv")
            var cvVersion: Int? = null
            var flags: Set<OfferFlag>? = null
            if (cv != null) {
                cvVersion = cv.optInt("v")
                val d = cv.optJSONArray("d")
                if (d != null) {
                    val flagList = ArrayList<OfferFlag>()
                    for (idx in 0 until d.length()) {
                        // Only "ils" and "auc" map to flags; other strings are dropped.
                        val flag = when (d.optString(idx)) {
                            "ils" -> OfferFlag.ILS
                            "auc" -> OfferFlag.AUCTION
                            else -> null
                        }
                        if (flag != null) flagList.add(flag)
                    }
                    // flags stays null when "cv" or its "d" array is missing, and becomes an empty
                    // set when no entry is known.
                    flags = flagList.toSet()
                }
            }
            val zm = response.optInt("zm", 0)
            val debVValue = response.optInt("deb_v", -1)
            // -1 or a missing "deb_v" becomes null.
            val debV: Int? = if (debVValue == -1) null else debVValue
            val dsw = ListParser.parse(response.optString("dsw", ""))
            // Without an "exp" object the level is -1 and the other experience values are 0.
            val expLevel: Int = exp?.optInt("l", -1) ?: -1
            val expE: Int = exp?.optInt("e", 0) ?: 0
            val expPr: Int = exp?.optInt("pr", 0) ?: 0
            val expP: Double = exp?.optDouble("p", 0.0) ?: 0.0
            return DriverProfileResponse(
                i, finish, offerFirst, offerSecond, driverType, driverId, driverCity, workCity, group, showIcon,
                cntQues, zm, debV, created, dsw, expLevel, expE, expPr, expP, cvVersion, flags
            )
        }

        /** Parse level settings from the "exp_sett" array; broken entries are skipped. */
        fun parseLevels(response: JSONObject): ArrayList<LevelInfo> {
            val list = ArrayList<LevelInfo>()
            // Without "exp_sett" the list is empty; a value that is not an array throws
            // JSONException to the caller.
            if (response.has("exp_sett")) {
                val array = response.getJSONArray("exp_sett")
                for (idx in 0 until array.length()) {
                    // Each entry has its own try block, so an element that is not an object is
                    // skipped and the rest are still read.
                    try {
                        val item = array.getJSONObject(idx)
                        list.add(LevelInfo(item.optInt("l"), item.optInt("i"), item.optInt("pr"), item.optDouble("p")))
                    } catch (ignored: Exception) {
                    }
                }
            }
            return list
        }
    }

    /** Build the driver/vehicle description object from stored settings and the response. */
    fun buildDriverJson(response: JSONObject): JSONObject {
        val result = JSONObject()
        try {
            // Name and id come from stored AppSettings, not from the response; a null setting
            // becomes "".
            val fullName = AppSettings.getString("DRIVER_FULL_NAME", "")
            result.put("driver_full_name", fullName ?: "")
            val driverId = AppSettings.getString("DRIVER_ID", "")
            result.put("driver_id", driverId ?: "")
            result.put("driver_phone_number", DeviceUtils.phoneNumber(3))
            // Response keys map to longer output names, and every missing key becomes "".
            result.put("driver_our", response.optString("d_our", ""))
            result.put("driver_raskatnik", response.optString("d_ras", ""))
            result.put("franchising_name", response.optString("a_fr_name", ""))
            result.put("auto_color", response.optString("a_col", ""))
            result.put("auto_model", response.optString("a_mod", ""))
            result.put("auto_marka", response.optString("a_mar", ""))
            result.put("auto_number", response.optString("a_num", ""))
            result.put("auto_id", response.optString("a_id", ""))
            result.put("auto_park", response.optString("a_park", ""))
            result.put("auto_city", response.optString("a_city", ""))
            result.put("auto_type", response.optString("a_type", ""))
            result.put("auto_checker", response.optString("a_sh", ""))
            result.put("option_branding", response.optString("a_brend", ""))
            result.put("option_terminal", response.optString("a_ter", ""))
            result.put("option_chair", response.optString("a_kr", ""))
            result.put("option_chair_cradle", response.optString("a_krl", ""))
            result.put("option_booster", response.optString("a_bus", ""))
            result.put("option_magnets", response.optString("a_mgl", ""))
            result.put("option_airport", response.optString("a_air", ""))
            result.put("a_opt_1", response.optString("a_opt_1", ""))
            return result
        } catch (e: JSONException) {
            // On JSONException the partly filled object is returned rather than an empty one.
            e.printStackTrace()
            return result
        }
    }

    /**
     * The photo check answer: the inspection state ("state_allowed", "state_block", ...), the
     * next deadline and the templates, all in "pv"'s body.
     */
    fun parseTemplatesResponse(result: base.PultApiResponse, json: JSONObject): app.api.response.TemplatesResponse {
        val body = json.optJSONObject("pv")?.optJSONObject("body")
        // An empty or missing state becomes null.
        val state = body?.optString("state")?.takeIf { it.isNotEmpty() }
        val date = try {
            // The date is read in the bridge's local time zone; an empty value or a parse failure
            // gives null.
            body?.optString("date")?.takeIf { it.isNotEmpty() }?.let { DateFormats.full.parse(it, bridge.getLocalTimeZone()) }
        } catch (ignored: Exception) {
            null
        }
        // Templates are parsed again from the same json through parseTemplates, and the status
        // comes from the caller's result.
        return app.api.response.TemplatesResponse(result.status, null, null, state, date, parseTemplates(json))
    }

    /** Parse the driver's scores and level. */
    fun parseScores(response: JSONObject): DriverScores {
        val data = response.optJSONObject("d")
        val scoresObject = data?.optJSONObject("scores")
        var ratingAp = 0
        var rating = 0
        var onLine = 0
        var breaches = 0
        var cPorter = 0
        var total = 0
        if (scoresObject != null) {
            ratingAp = scoresObject.optInt("rating_ap")
            rating = scoresObject.optInt("rating")
            onLine = scoresObject.optInt("on_line")
            breaches = scoresObject.optInt("breaches")
            cPorter = scoresObject.optInt("c_porter")
            // The total is the sum of the five scores; without a "scores" object all of them stay
            // 0.
            total = ratingAp + rating + onLine + breaches + cPorter
        }
        val du = response.optString("du")
        if (du.isNotEmpty()) {
            DateFormats.full.parse(du, null)
        }
        val levelCode = data?.optInt("_level", -1) ?: -1
        // An unknown or missing "_level" becomes DriverLevel.UNDEFINED.
        val level = DriverLevel.values().firstOrNull { it.code == levelCode } ?: DriverLevel.UNDEFINED
        val scores = DriverScores()
        scores.ratingAp = ratingAp
        scores.rating = rating
        scores.onLine = onLine
        scores.breaches = breaches
        scores.cPorter = cPorter
        scores.total = total
        scores.level = level
        return scores
    }

    /** Parse the maximal score values and compute the previous/next recalculation dates. */
    fun parseRecalcSchedule(response: JSONObject): RecalcSchedule {
        val s = response.optJSONObject("s")
        var total = 0
        val ratingApStr = s?.optString("scores_rating_ap")
        var ratingAp = 0
        if (ratingApStr != null && ratingApStr.isNotEmpty()) {
            // The first category sets total, and each later one adds its maximum. Bounds
            // "1:10;2:20" and "1:5" give ratingAp 20, rating 5 and total 25.
            total = maxSecondField(ratingApStr)
            ratingAp = total
        }
        val ratingStr = s?.optString("scores_rating")
        var rating = 0
        if (ratingStr != null && ratingStr.isNotEmpty()) {
            rating = maxSecondField(ratingStr)
            total += rating
        }
        val onLineStr = s?.optString("scores_on_line")
        var onLine = 0
        if (onLineStr != null && onLineStr.isNotEmpty()) {
            onLine = maxSecondField(onLineStr)
            total += onLine
        }
        val breachesStr = s?.optString("scores_breaches")
        var breaches = 0
        if (breachesStr != null && breachesStr.isNotEmpty()) {
            breaches = maxSecondField(breachesStr)
            total += breaches
        }
        val cPorterStr = s?.optString("scores_c_porter")
        var cPorter = 0
        if (cPorterStr != null && cPorterStr.isNotEmpty()) {
            cPorter = maxSecondField(cPorterStr)
            total += cPorter
        }
        val recalcDays: List<Int>? = if (s != null) {
            val days = ArrayList<Int>()
            // Non-numeric pieces are dropped. Sorting is needed because the lastOrNull and
            // firstOrNull searches below assume ascending days.
            for (part in s.optString("days_recalc").split(",")) {
                val value = part.toIntOrNull()
                if (value != null) days.add(value)
            }
            days.sorted()
        } else null

        val now = bridge.getLocalCalendar()
        val dayStart = now.clone() as Calendar
        // nextRecalc and lastRecalc both start from today at 00:00:00 and are moved by whole days.
        dayStart.set(Calendar.HOUR_OF_DAY, 0)
        dayStart.set(Calendar.MINUTE, 0)
        dayStart.set(Calendar.SECOND, 0)
        val nextRecalc = dayStart.clone() as Calendar
        val lastRecalc = dayStart.clone() as Calendar
        if (recalcDays != null && recalcDays.isNotEmpty()) {
            val today = CalendarUtils.dayOfWeek(now)
            // last is the latest day not after today, or the final day when all come later; next
            // is the first day after today, or wraps to the first day.
            val last = recalcDays.lastOrNull { it <= today } ?: recalcDays.last()
            val next = recalcDays.firstOrNull { it > today } ?: recalcDays.first()
            // next equals today only after a wrap with a single listed day, and then moves a full
            // week ahead.
            if (next == today) {
                nextRecalc.add(Calendar.DAY_OF_MONTH, 7)
            } else if (next < today) {
                // A wrapped next moves into the following week: days [3, 5] with today 6 give next
                // 3, so 7 - (6 - 3) = 4 days ahead.
                nextRecalc.add(Calendar.DAY_OF_MONTH, 7 - (today - next))
            } else {
                // Days [3, 5] with today 4 give next 5, one day ahead.
                nextRecalc.add(Calendar.DAY_OF_MONTH, next - today)
            }
            // last exceeds today only when it wrapped to the final day. For example, days [3, 5]
            // with today 1 put lastRecalc 3 days back.
            if (last > today) {
                // no recalculation day yet this week: the last one was in the previous week
                lastRecalc.add(Calendar.DAY_OF_MONTH, -(7 - (last - today)))
            } else if (last < today) {
                // Days [3, 5] with today 4 give last 3, one day back. When last equals today,
                // lastRecalc stays today.
                lastRecalc.add(Calendar.DAY_OF_MONTH, last - today)
            }
            // When recalculation days are known, the returned dayStart carries the next
            // recalculation time; otherwise all three calendars stay at today's midnight.
            dayStart.timeInMillis = nextRecalc.timeInMillis
        }
        return RecalcSchedule(ratingAp, rating, onLine, breaches, cPorter, total, nextRecalc, lastRecalc, dayStart)
    }

    /** Parse paid shifts ("asht") and the history of taken shifts ("ashtr", newest first). */
    fun parsePaidShifts(response: JSONObject): MelvaLioLists {
        val shifts = HashMap<Int, MelvaLioModel>()
        val history = ArrayList<MelvaLioModel>()
        val asht = response.optJSONArray("asht")
        if (asht != null) {
            for (idx in 0 until asht.length()) {
                val item = asht.getJSONObject(idx)
                val id = item.optInt("id")
                // Paid shifts get "" as the default name, so an entry without "n" ends up with an
                // empty name.
                val shift = parseMelvaLio(item, "")
                if (shift != null) {
                    // A repeated id keeps its last shift, and entries of an unknown kind are
                    // dropped.
                    shifts[id] = shift
                }
            }
        }
        // Must run after the shift map is filled, because history entries look up their shift's
        // name by "id_sh".
        val ashtr = response.optJSONArray("ashtr")
        if (ashtr != null) {
            for (idx in 0 until ashtr.length()) {
                val item = ashtr.getJSONObject(idx)
                val shiftId = item.optInt("id_sh")
                // A history entry's own "n" still wins; the shift name is only the fallback.
                val name = shifts[shiftId]?.name ?: ""
                val shift = parseMelvaLio(item, name)
                if (shift != null) {
                    history.add(shift)
                }
            }
        }
        // The paid shift list follows HashMap order, which is not the response order.
        return MelvaLioLists(shifts.values.toList(), history.reversed(), 1)
    }

    /** Parse a single paid shift; returns null for an unknown kind. */
    fun parseMelvaLio(json: JSONObject, defaultName: String): MelvaLioModel? {
        val kindCode = json.optInt("t", 0)
        // A "t" code that matches no MelvaLioKind makes the whole shift null, and callers drop it.
        val kind = MelvaLioKind.values().firstOrNull { it.code == kindCode } ?: return null
        var byTime: Int? = null
        var days: Long? = null
        var timeFrom: TimeOfDay? = null
        var timeTo: TimeOfDay? = null
        var dateFrom: Calendar? = null
        var dateTo: Calendar? = null
        // Branches follow the enum's declaration order (ordinal), not its "code". Reordering
        // MelvaLioKind changes which fields are read, and a fourth constant reaches the throwing
        // else branch.
        when (kind.ordinal) {
            0 -> {
                var from: Calendar? = null
                try {
                    // Both dates are read in the bridge's local time zone; a missing or bad date
                    // falls back to the current time instead of null.
                    from = DateFormats.full.parse(json.optString("df"), bridge.getLocalTimeZone())
                } catch (ignored: Exception) {
                }
                var to: Calendar? = null
                try {
                    to = DateFormats.full.parse(json.optString("dt"), bridge.getLocalTimeZone())
                } catch (ignored: Exception) {
                }
                dateFrom = from ?: Calendar.getInstance()
                dateTo = to ?: Calendar.getInstance()
            }
            1 -> {
                // This kind uses a "days" value and a daily "tf"/"tt" window, and leaves the date
                // range null.
                days = json.optLong("days", 0L)
                timeFrom = TimeOfDay(json.optString("tf"))
                timeTo = TimeOfDay(json.optString("tt"))
            }
            2 -> {
                // Like the previous kind, plus "by_time".
                byTime = json.optInt("by_time")
                days = json.optLong("days", 0L)
                timeFrom = TimeOfDay(json.optString("tf"))
                timeTo = TimeOfDay(json.optString("tt"))
            }
            else -> throw NoWhenBranchMatchedException()
        }
        val id = json.optInt("id")
        val name = json.optString("n", defaultName)
        val priority = json.optInt("p", 0)
        val price = json.optDouble("pr", 0.0)
        // A missing "pr_fr" gives NaN, while a missing "pr" gives 0.0.
        val priceFr = json.optDouble("pr_fr", Double.NaN)
        val rate = MelvaLioRate.values().firstOrNull { it.code == json.optInt("srate", -1) } ?: MelvaLioRate.UNKNOWN
        val ratio = json.optDouble("t_r", 0.0).toFloat()
        val ratioOpt = json.optInt("t_r_opt", 0) == 1
        val apR = json.optInt("ap_r", 0)
        // Int.MIN_VALUE marks a missing "fix" or "fr_fix", so it stays distinct from 0.
        val fix = json.optInt("fix", Int.MIN_VALUE)
        val frFix = json.optInt("fr_fix", Int.MIN_VALUE)
        val tariffIds = ArrayList<Int>()
        // A comma list of tariff ids; non-numeric pieces are skipped and duplicates collapse in
        // the set.
        for (part in json.optString("tao").split(",")) {
            val value = part.toIntOrNull()
            if (value != null) tariffIds.add(value)
        }
        val tariffs = tariffIds.toSet()
        val options = json.optLong("sh_opt")
        return MelvaLioModel(
            id, name, kind, priority, price, priceFr, rate, ratio, ratioOpt, apR, fix, frFix,
            tariffs, days, timeFrom, timeTo, dateFrom, dateTo, byTime, options
        )
    }

    /** Parse the periodic driver state/config response. */
    fun parseConfig(finish: Boolean, i: Int?, response: JSONObject): ConfigResult {
        val sts = response.optInt("sts")
        val sdc = response.optInt("sdc", -1)
        // "sts" = 1 enables the TCP session and any other value disables it. The config is
        // replaced only when "sdc" is present and differs from the stored version.
        if (sts == 1) {
            if (sdc != -1 && sdc != TcpSession.version) {
                // The config, version and timestamp change together inside one block synchronized
                // on tcpShorts, and the change is logged from the old version to the new one.
                synchronized(tcpShorts) {
                    tcpShorts.logger.log("TCP_SDC", "Set version " + TcpSession.version + "->" + sdc)
                    TcpSession.config = response
                    TcpSession.version = sdc
                    TcpSession.updatedAt = System.currentTimeMillis()
                }
            }
            TcpSession.enabled = true
        } else {
            TcpSession.enabled = false
        }
        val tcp = response.optInt("tcp") == 1
        val aa = response.optInt("aa", -1)
        val sa = response.optInt("sa", -404)
        // A missing "sa" reads -404 and, like any unknown code, resolves to DriverStatus.DEFAULT
        // when no constant has that code.
        val status = DriverStatus.values().firstOrNull { it.code == sa } ?: DriverStatus.DEFAULT
        val tacValue = response.optInt("tac", -1)
        val tac: Int? = if (tacValue != -1) tacValue else null
        val interval: Int? = if (response.has("F")) {
            val f = response.optInt("F", 3)
            // "F" is in tens of seconds: 3 gives 30, and 0 or less gives 5. Results above 600 fall
            // back to 30, so 61 gives 30 while 60 gives 600.
            val seconds = if (f <= 0) 5 else f * 10
            if (seconds > 600) 30 else seconds
        } else null
        val activeOrderValue = response.optLong("act_ord", -1L)
        // -1 or a missing "act_ord" becomes null.
        val activeOrder: Long? = if (activeOrderValue != -1L) activeOrderValue else null
        val ils = response.optInt("ils", 0)
        val pool = response.optInt("pool", 0)
        val book = response.optInt("book", 0)
        val activeOrders = response.optInt("act_ords", 0)
        val cAu = response.optInt("c_au", 0)
        val ilsc = response.optString("ilsc")
        val ilscm = response.optString("ilscm")
        val auHash = response.optString("au_hash")
        val sosEnabled = response.optInt("sos_en") == 1
        var queue: AirportQueue? = null
        if (response.has("apq")) {
            val apq = response.optJSONArray("apq")
            // Only the first "apq" element is read; an empty array or an empty "q" leaves queue
            // null.
            if (apq != null && apq.length() > 0) {
                val first = apq.getJSONObject(0)
                val q = first.optString("q")
                val queueId = first.optString("id", "")
                if (q.isNotEmpty()) {
                    // "q" is Base64 of deflated text: ";"-separated entries of ":"-separated fields
                    val data = Base64.decode(q, Base64.NO_WRAP)
                    val inflater = Inflater()
                    inflater.setInput(data)
                    val stream = ByteArrayOutputStream(data.size)
                    val buffer = ByteArray(1024)
                    while (!inflater.finished()) {
                        val count = inflater.inflate(buffer)
                        // Stops when inflate produces nothing and wants more input or a
                        // dictionary, so truncated data cannot loop forever.
                        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                            break
                        }
                        stream.write(buffer, 0, count)
                    }
                    // Text is built only from a fully inflated stream; otherwise text stays null.
                    val complete = inflater.finished()
                    inflater.end()
                    stream.close()
                    var text: String? = null
                    if (complete) {
                        try {
                            text = stream.toString("UTF-8")
                        } catch (ignored: UnsupportedEncodingException) {
                        }
                    }
                    // The hash covers the Base64 text as received, not the inflated data, so it
                    // exists even when inflation fails.
                    val hash = CryptoUtils.md5Hex(q)
                    val entries = ArrayList<QueueEntry>()
                    if (text != null) {
                        // A trailing ";" yields an empty last piece. That piece fails the kind
                        // check below and is skipped.
                        val parts = text.split(";")
                        entries@ for (entryIdx in 0 until parts.size) {
                            val entry = parts[entryIdx]
                            val carClasses = HashSet<Int>()
                            val zoneIds = HashSet<Int>()
                            // Fields are handled by their index, in order, so zone id (index 5) is
                            // always read before the zone list (index 19) that adds it.
                            val fields = entry.split(":")
                            var priority = 0
                            var pinned = 0
                            var position = 0
                            var zoneId = 0
                            var timestamp = 0L
                            var rating = 0
                            for (f in 0 until fields.size) {
                                val field = fields[f]
                                if (f == 0) {
                                    val kind = field.toIntOrNull()
                                    // A first field other than 0 skips this entry entirely.
                                    if (kind == null || kind != 0) {
                                        continue@entries
                                    }
                                }
                                when (f) {
                                    // Index 1 is the queue position; a non-numeric value gives 0.
                                    1 -> position = field.toIntOrNull() ?: 0
                                    2 -> field.toIntOrNull()
                                    3 -> {
                                        if (field.isNotEmpty()) {
                                            Uri.decode(field)
                                        }
                                    }
                                    4 -> {
                                        for (part in field.split("-")) {
                                            // Index 4 holds "-" separated car classes. A
                                            // non-numeric or empty part adds -1, so an empty field
                                            // gives {-1}.
                                            carClasses.add(part.toIntOrNull() ?: -1)
                                        }
                                    }
                                    // Index 5 is the entry's own zone id.
                                    5 -> zoneId = field.toIntOrNull() ?: 0
                                    6, 7, 8, 9, 10 -> field.toIntOrNull()
                                    // Indexes 11 and 17 become flags only when equal to 1.
                                    11 -> priority = field.toIntOrNull() ?: 0
                                    15 -> field.toIntOrNull()
                                    // Index 16 is scaled by 1000 when the entry is built, so 1234
                                    // is stored as 1234000.
                                    16 -> timestamp = field.toLongOrNull() ?: 0L
                                    17 -> pinned = field.toIntOrNull() ?: 0
                                    18 -> rating = field.toIntOrNull() ?: 0
                                    19 -> {
                                        for (part in field.split(",")) {
                                            val value = part.toIntOrNull()
                                            if (value != null) zoneIds.add(value)
                                        }
                                        // The entry's own zone id joins the zone set only when
                                        // field 19 exists; otherwise zoneIds stays empty.
                                        zoneIds.add(zoneId)
                                    }
                                    else -> {
                                    }
                                }
                            }
                            // An entry with only its first field still produces a QueueEntry, with
                            // zeros and empty sets.
                            entries.add(
                                QueueEntry(position, zoneId, carClasses, priority == 1, pinned == 1, timestamp * 1000, rating, zoneIds)
                            )
                        }
                        queue = AirportQueue(queueId, entries, hash)
                    } else {
                        // Data that could not be fully inflated still yields a queue with the id
                        // and hash but no entries.
                        queue = AirportQueue(queueId, emptyList(), hash)
                    }
                }
            }
        }
        val apzStatusValue = response.optInt("apz_sts", Int.MIN_VALUE)
        // Int.MIN_VALUE marks a missing "apz_sts" and turns into null.
        val apzStatus: Int? = if (apzStatusValue == Int.MIN_VALUE) null else apzStatusValue
        var srateFrom = -1
        var srateTo = -1
        if (response.has("srate")) {
            val srate = response.getJSONArray("srate")
            // Needs at least two elements, or both bounds stay -1; a value that is not an array
            // throws JSONException to the caller.
            if (srate.length() >= 2) {
                srateFrom = srate.getInt(0)
                srateTo = srate.getInt(1)
            }
        }
        val zm = MiscUtils.optIntOrNull(response, "zm")
        val doFlags = response.optLong("do", 0L)
        // Both options come from bits 5 and 6 of "do"; a missing "do" reads 0.
        val doOption5 = MiscUtils.isBitSet(5, doFlags)
        val doOption6 = MiscUtils.isBitSet(6, doFlags)
        val apOpen = response.optInt("ap_open", 0) == 1
        // License text is read only for the two license statuses and is null otherwise or when
        // "lcs" is missing.
        val licenseText: String? = if (status.isAnyOf(DriverStatus.LICENSE_CHECK, DriverStatus.LICENSE_NOT_FOUND)) {
            response.optJSONObject("lcs")?.optString("t")
        } else null
        // Empty "ilsc", "ilscm" and "au_hash" strings are passed on as null; i and finish come
        // through unchanged.
        return ConfigResult(
            i, finish, tcp, aa, status, licenseText, tac, interval, activeOrder, ils, pool, book, activeOrders, cAu,
            if (ilsc.isNotEmpty()) ilsc else null,
            if (ilscm.isNotEmpty()) ilscm else null,
            if (auHash.isNotEmpty()) auHash else null,
            sosEnabled, queue, apzStatus, srateFrom, srateTo, zm, doOption5, doOption6, apOpen
        )
    }

}
