/*
 * Turns raw API responses into typed results for car state, application status, car lists and
 * registration. Each response parser takes the JSONObject body of a SuccessResponse and treats any
 * other response as having no body. It then reads the "status", and most parsers map particular
 * codes to TypedException values, falling back to parseError for other failures. On success,
 * parseLoadedIds, parseReloadIds and parseSelectData extract the "loaded", "to_reload" and
 * "sel_data" lists, which together with "ch" decide the application state. These helpers catch
 * every exception and keep what they had already collected, so malformed JSON yields a partial or
 * empty collection rather than a failure.
 */
package app.network3

import app.camera.CameraUtils
import app.data.result.StatusResult
import app.error.DefaultError
import app.error.ErrorCode
import app.error.TypedException
import app.named.ApplicationState
import app.parking.response.Car
import app.parking.response.CarStateResponse
import app.parking.response.CarsListResponse
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import employmentresults.ApplicationCheck
import employmentresults.AutoStatusResponse
import employmentresults.DriverStatusResponse
import org.json.JSONArray
import org.json.JSONObject

object ResponseParser : CameraUtils() {
    /** The "status" of an answer, as CameraUtils reads it; only 1, or none, is OK. */
    @JvmStatic
    fun parseStatus(json: JSONObject): ResponseStatus = CameraUtils.parseStatus(json)

    /** The error an answer reports, or null when it reports none. */
    @JvmStatic
    fun parseError(json: JSONObject): DefaultError? = CameraUtils.parseError(json)

    /** The error behind a response that brought no usable body. */
    @JvmStatic
    fun errorOf(response: ApiResponse): DefaultError? = CameraUtils.parseResponse(response)

    /**
     * Here a missing "status" reads as 0 through optInt and so counts as an error. Status 3 gives
     * REGISTRATION_SMS_CODE_INCORRECT, 2 gives REGISTRATION_CARD_NOT_INIT, and any other value but
     * 1 gives the parseError result. A non-success response gives ERROR with no error at all, and
     * every error result carries UNKNOWN state, an empty id and empty collections.
     */
    fun parseStatus(apiResponse: ApiResponse): CarStateResponse {
        val obj = (apiResponse as? SuccessResponse)?.data as JSONObject?
        if (obj != null) {
            val status = obj.optInt("status")
            if (status != 3) {
                if (status != 2) {
                    if (status != 1) {
                        return CarStateResponse(
                            ResponseStatus.ERROR,
                            parseError(obj),
                            ApplicationState.UNKNOWN,
                            "",
                            emptySet(),
                            emptyMap(),
                            emptyMap()
                        )
                    }
                    // The three lists are read only on status 1, and their Int keys are widened to
                    // Long when the response is built.
                    val loadedIds: HashSet<Int> = parseLoadedIds(obj)
                    val reloadIds: HashMap<Int, String> = parseReloadIds(obj)
                    val selectData: HashMap<Int, ArrayList<Pair<String, String>>> =
                        parseSelectData(obj)
                    val optInt = obj.optInt("ch")
                    // "ch" decides first: -1 EMPTY_APPLICATION, 1 PASSED, 2 REJECTED, 3 BANNED.
                    // For any other value (a missing "ch" reads 0), a non-empty "to_reload" gives
                    // CORRECTIONS_NEEDED, an empty "loaded" gives EMPTY_APPLICATION, and anything
                    // else gives UNKNOWN. Example: ch 0, to_reload [], loaded [4, 9] ends in
                    // UNKNOWN.
                    return CarStateResponse(
                        ResponseStatus.OK, null,
                        if (optInt == -1) ApplicationState.EMPTY_APPLICATION else if (optInt == 1) ApplicationState.PASSED else if (optInt == 2) ApplicationState.REJECTED else if (optInt == 3) ApplicationState.BANNED else if (!reloadIds.isEmpty()) ApplicationState.CORRECTIONS_NEEDED else if (loadedIds.isEmpty()) ApplicationState.EMPTY_APPLICATION else  ApplicationState.UNKNOWN,
                        obj.optString("_id_auto"),
                        loadedIds.mapTo(HashSet()) { it.toLong() },
                        reloadIds.mapKeys { it.key.toLong() },
                        selectData.mapKeys { it.key.toLong() }
                    )
                }
                return CarStateResponse(
                    ResponseStatus.ERROR,
                    TypedException(
                        ErrorCode.REGISTRATION_CARD_NOT_INIT,
                        getCustomMessage(obj)
                    ),
                    ApplicationState.UNKNOWN,
                    "",
                    emptySet(),
                    emptyMap(),
                    emptyMap()
                )
            }
            return CarStateResponse(
                ResponseStatus.ERROR,
                TypedException(
                    ErrorCode.REGISTRATION_SMS_CODE_INCORRECT,
                    getCustomMessage(obj)
                ),
                ApplicationState.UNKNOWN,
                "",
                emptySet(),
                emptyMap(),
                emptyMap()
            )
        }
        return CarStateResponse(
            ResponseStatus.ERROR,
            null,
            ApplicationState.UNKNOWN,
            "",
            emptySet(),
            emptyMap(),
            emptyMap()
        )
    }

    /**
     * Reads "sel_data", an object whose keys are numeric ids and whose values are arrays of {"k",
     * "v"} objects, and a missing "k" or "v" becomes an empty string. Example: {"7": [{"k": "a",
     * "v": "b"}]} gives {7: [("a", "b")]}.
     */
    fun parseSelectData(json: JSONObject): HashMap<Int, ArrayList<Pair<String, String>>> {
        val data: HashMap<Int, ArrayList<Pair<String, String>>> = HashMap()
        try {
            val selData: JSONObject? = json.optJSONObject("sel_data")
            if (selData != null) {
                val keys: Iterator<String> = selData.keys()
                while (keys.hasNext()) {
                    val key: String? = keys.next()
                    // A value that is not an array, or an element that is not an object, throws
                    // here, and the catch then ends the whole loop, keeping only the keys already
                    // stored.
                    val arr: JSONArray = selData.getJSONArray(key)
                    val items: ArrayList<Pair<String, String>> = ArrayList()
                    var i = 0
                    while (i < arr.length()) {
                        val item: JSONObject = arr.getJSONObject(i)
                        items.add(
                            Pair(
                                item.optString("k"),
                                item.optString("v")
                            )
                        )
                        i++
                    }
                    // Items are built before the key is checked, so a key that is not an Int is
                    // dropped together with its list.
                    val id: Int? = key?.toIntOrNull()
                    if (id != null) {
                        data.put(id, items)
                    }
                }
            }
        } catch (_: Exception) {
        }
        return data
    }

    /**
     * Reads "to_reload", an array of {"id", "n"} objects, into a map from id to "n". A non-object
     * element stops parsing, keeping the entries read before it.
     */
    fun parseReloadIds(json: JSONObject): HashMap<Int, String> {
        val map: HashMap<Int, String> = HashMap()
        try {
            val arr: JSONArray? = json.optJSONArray("to_reload")
            if (arr != null) {
                var i = 0
                while (i < arr.length()) {
                    val item: JSONObject = arr.getJSONObject(i)
                    // An entry without a numeric "id" is stored under -1, and a duplicate id
                    // replaces the earlier entry, so the map can hold fewer entries than the
                    // array.
                    map.put(
                        item.optInt("id", -1),
                        item.optString("n")
                    )
                    i++
                }
            }
        } catch (_: Exception) {
        }
        return map
    }

    /**
     * The driver's (PULT_UT_GET_STATUS) or, with [auto], the car's (PULT_GET_AUTO_STATUS,
     * PULT_UT_GET_AUTO_STATUS) application status. "status" is read as in [parseStatus]: 2 means the card is not
     * initialised, 3 a wrong SMS code, anything but 1 an error. The application stands by "ch" and
     * the "loaded" / "to_reload" lists the same way.
     */
    fun parseApplicationStatus(apiResponse: ApiResponse, auto: Boolean): DriverStatusResponse {
        val obj = (apiResponse as? SuccessResponse)?.data as JSONObject?
        val status = obj?.optInt("status") ?: 0
        // A non-success response leaves error null even though the result is ERROR.
        val error = when {
            obj == null -> null
            status == 2 -> TypedException(ErrorCode.REGISTRATION_CARD_NOT_INIT, getCustomMessage(obj))
            status == 3 -> TypedException(ErrorCode.REGISTRATION_SMS_CODE_INCORRECT, getCustomMessage(obj))
            status != 1 -> parseError(obj)
            else -> null
        }
        val ok = obj != null && status == 1
        // ok implies obj is non-null, which the !! calls rely on; on failure all three collections
        // stay empty.
        val loadedIds: Set<Int> = if (ok) parseLoadedIds(obj!!) else emptySet()
        val reloadIds: Map<Int, String> = if (ok) parseReloadIds(obj!!) else emptyMap()
        val selectData: Map<Int, List<Pair<String, String>>> = if (ok) parseSelectData(obj!!) else emptyMap()
        // When not ok, "ch" is taken as 0 and the ok check fails, so a failed response reports
        // ON_CHECK. With status 1 and an unlisted "ch", a non-empty "loaded" also gives ON_CHECK,
        // where parseStatus(ApiResponse) gives UNKNOWN.
        val check = when (if (ok) obj!!.optInt("ch") else 0) {
            1 -> ApplicationCheck.PASSED
            2 -> ApplicationCheck.REJECTED
            3 -> ApplicationCheck.BANNED
            -1 -> ApplicationCheck.NEW
            else -> if (reloadIds.isNotEmpty()) ApplicationCheck.NEED_FIXING else if (ok && loadedIds.isEmpty()) ApplicationCheck.NEW else ApplicationCheck.ON_CHECK
        }
        val result = if (ok) ResponseStatus.OK else ResponseStatus.ERROR
        // The driver variant reads its id from "_id" and the auto variant from "_id_auto"; only
        // the auto variant carries "details".
        val application = if (ok) obj!!.optString(if (auto) "_id_auto" else "_id") else ""
        return if (auto) {
            AutoStatusResponse(result, error, application, check, loadedIds, reloadIds, selectData, if (ok) obj!!.optString("details") else "")
        } else {
            DriverStatusResponse(result, error, application, check, loadedIds, reloadIds, selectData)
        }
    }

    /**
     * The driver's cars (PULT_GET_LIST_AUTO): each entry of "array" is a car by its "a_id", named
     * by its "a_mar", "a_mod" and "a_num" (the keys of the profile's car). Any status but 1 is an
     * error; a non-success response yields ERROR with a null error.
     */
    fun parseCars(apiResponse: ApiResponse): CarsListResponse {
        val obj = (apiResponse as? SuccessResponse)?.data as JSONObject?
            ?: return CarsListResponse(ResponseStatus.ERROR, null, false, emptyList())
        // This resolves to the JSONObject overload, so the status is read through CameraUtils
        // rather than with optInt.
        val status = parseStatus(obj)
        val ok = status == ResponseStatus.OK
        val array = obj.optJSONArray("array") ?: JSONArray()
        // Cars are parsed even when the status is not OK, and non-object entries are skipped. The
        // name joins the non-empty parts with spaces: "M", "" and "N12" give "M N12", and three
        // empty parts give "".
        val cars = (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { car ->
            Car(car.optString("a_id"), listOf("a_mar", "a_mod", "a_num").map(car::optString).filter { it.isNotEmpty() }.joinToString(" "))
        }
        return CarsListResponse(status, if (ok) null else parseError(obj), ok, cars)
    }

    /**
     * Status 1 is OK and 2 is REGISTRATION_ALREADY_HAS_CAR_ON_CHECKING. Any other value, including
     * a missing one that reads 0, is an error whose kind depends on "error_no".
     */
    fun parseRegistration(apiResponse: ApiResponse): StatusResult {
        val obj = (apiResponse as? SuccessResponse)?.data as JSONObject?
        if (obj != null) {
            val status = obj.optInt("status")
            if (status != 2) {
                if (status != 1) {
                    // "error_no" 11 becomes REGISTRATION_CAR_ALREADY_EXISTS, and every other error
                    // number goes through parseError.
                    return if (obj.optInt("error_no") == 11) {
                        StatusResult(
                            ResponseStatus.ERROR,
                            TypedException(
                                ErrorCode.REGISTRATION_CAR_ALREADY_EXISTS,
                                getCustomMessage(obj)
                            )
                        )
                    } else {
                        StatusResult(ResponseStatus.ERROR, parseError(obj))
                    }
                }
                return StatusResult(ResponseStatus.OK, null)
            }
            return StatusResult(
                ResponseStatus.ERROR,
                TypedException(
                    ErrorCode.REGISTRATION_ALREADY_HAS_CAR_ON_CHECKING,
                    getCustomMessage(obj)
                )
            )
        }
        // Unlike the other parsers, a non-success response here carries DefaultError.DEFAULT
        // rather than a null error.
        return StatusResult(ResponseStatus.ERROR, DefaultError.DEFAULT)
    }

    fun parseLoadedIds(json: JSONObject): HashSet<Int> {
        val set: HashSet<Int> = HashSet<Int>()
        try {
            val arr: JSONArray? = json.optJSONArray("loaded")
            if (arr != null) {
                var i = 0
                while (i < arr.length()) {
                    // An element that getInt cannot read throws, so only the ids added before it
                    // are returned; duplicates collapse in the set.
                    set.add(arr.getInt(i))
                    i++
                }
            }
        } catch (_: Exception) {
        }
        return set
    }
}
