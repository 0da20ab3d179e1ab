/*
 * Turns JSON replies from the server into the app's model objects: status replies, booking
 * details, order-selection options, a Base64-encoded app configuration and the full settings
 * bundle. The companion functions are stateless and depend only on their arguments. The instance
 * methods read the stored settings through DeviceUtils.settingsStore and the server address
 * through ServerManager. parseSettings is the widest entry point: it calls parseAppConfig and
 * parseSchedule itself and gathers everything into one SettingsEntity. parseOrderOptions looks up
 * car settings, options and car classes from the stored settings, so those lookups return results
 * only once a parsed settings bundle is current. Most keys fall back to defaults through the opt*
 * getters, but getJSONObject and getJSONArray calls throw a JSONException on malformed entries and
 * abort the whole parse.
 */
package app.driver2

import android.util.Base64
import android.webkit.URLUtil
import app.api.response.CalendarResponse
import app.api.response.FlagsResponse
import app.api.response.GenericResponse
import app.settings.ApSettingsState
import app.apsettings.CarClass
import app.apsettings.Option
import app.build.BlockStatus
import app.camera.CameraUtils
import app.common2.LayerHelper
import app.util.date.DateFormats
import app.constants.ExcludedOptionIds
import app.data.result.ExtendedStatusResult
import app.di.DriverUtils
import app.di3.DeviceUtils
import app.error.ErrorCode
import app.error.TypedException
import app.geo2.LatLngPoint
import app.maps.util.VehicleType
import app.servers.ServerEndpoints
import app.settings3.CityLinkEntry
import app.settings3.DecorationType
import app.settings3.FileGroupConfig
import app.settings3.RatingOptionsSettings
import app.settings3.NamedOption
import app.settings3.RadioModel
import app.settings3.SettingsEntity
import app.settings3.VideoConfig
import app.state2.ResponseStatus
import app.zones.TimeZones
import app.utils.AppUtils
import app.util4.DeviceId
import server.ServerManager
import time.TimeOfDay
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Extends CameraUtils and keeps the given DriverUtils as the bridge property. The companion
 * parsers need no instance. The instance methods share the lazy dateFormat below and the global
 * settings store.
 */
class ApiResponseParser(val bridge: DriverUtils) : CameraUtils() {
    
    companion object {
        /**
         * Chooses the result type from the numeric "sts" field. The integer argument is handed on
         * as the error or response code of whichever result is built, and the Boolean is handed on
         * as the cache flag.
         */
        fun parseStatus(controller: Int, response: JSONObject, result: Boolean): ExtendedStatusResult {
            // optInt yields 0 when "sts" is absent or not numeric, so such replies fall through to
            // the error branch.
            val sts = response.optInt("sts")
            return when (sts) {
                34 -> {
                    // These defaults stand when "s_tm" is missing: a null location, zero limit and
                    // offset, and false for enabled.
                    var boundaryCenter: LatLngPoint? = null
                    var rideType = 0
                    var selectionRadius = 0
                    var partialApstate = false

                    if (response.has("s_tm")) {
                        val tracking = response.getJSONObject("s_tm")
                        val lat = tracking.optDouble("b_x", 0.0)
                        val lon = tracking.optDouble("b_y", 0.0)
                        // A zero on either axis counts as "no point". For example, b_x 55.7 with
                        // b_y missing (0.0) leaves the location null, and so does a real
                        // coordinate lying exactly on an axis.
                        if (lat != 0.0 && lon != 0.0) {
                            boundaryCenter = LatLngPoint(lat, lon)
                        }
                        // Mapping into FlagsResponse: "r" becomes limit, "shift_cp" becomes
                        // offset, and "shift_ws" equal to exactly 1 becomes enabled. Any other
                        // shift_ws value, 2 included, gives false.
                        rideType = tracking.optInt("r", 0)
                        selectionRadius = tracking.optInt("shift_cp", 0)
                        partialApstate = tracking.optInt("shift_ws", 0) == 1
                    }
                    
                    FlagsResponse(
                        errorCode = controller,
                        fromCache = result,
                        location = boundaryCenter,
                        limit = rideType,
                        offset = selectionRadius,
                        enabled = partialApstate
                    )
                }
                35 -> {
                    // For sts 35 the caller's result flag is passed on as fromCache, and the HTTP
                    // code as responseCode.
                    GenericResponse(
                        status = ResponseStatus.OK,
                        base = null,
                        fromCache = result,
                        responseCode = controller
                    )
                }
                else -> {
                    // The message text is taken from the reply through
                    // CameraUtils.getCustomMessage and wrapped with the generic UNKNOWN code,
                    // because no specific error code is read from the reply.
                    val customMsg = CameraUtils.getCustomMessage(response)
                    val error = TypedException(
                        what = ErrorCode.UNKNOWN,
                        message = customMsg
                    )
                    // Error results always carry a null cache flag, whatever Boolean the caller
                    // passed.
                    ExtendedStatusResult(
                        status = ResponseStatus.ERROR,
                        response = error,
                        fromCache = null,
                        errorCode = controller
                    )
                }
            }
        }

        /**
         * Each of the four parts (date, accuracy/radius, time window, position) is optional and
         * parsed on its own. A missing or unparseable part leaves its field null instead of
         * failing the whole result.
         */
        fun parseBookingDetails(
            controller: Int,
            response: JSONObject,
            result: Boolean
        ): CalendarResponse {
            var bookingDate: Calendar? = null
            var gpsAccuracy: Int? = null
            var gpsDistance: Int? = null
            var gpsRadius: TimeOfDay? = null
            var gpsSpeed: TimeOfDay? = null
            var nodePosition: LatLngPoint? = null

            // The date is built only when "b_date" exists. A reply with "b_time" but no "b_date"
            // yields a null date.
            if (response.has("b_date")) {
                // если дата не разобралась, остаётся текущее время
                val instance = Calendar.getInstance()
                // Parse errors are swallowed on purpose, so a bad date string still produces a
                // Calendar holding the current moment.
                try {
                    val raw = response.optString("b_date")
                    val parsed = DateFormats.dateParser.parseCalendar(raw, null)
                    if (parsed != null) {
                        // Only the instant is copied from the parsed value, so the result keeps
                        // the Calendar.getInstance() zone and locale.
                        instance.timeInMillis = parsed.timeInMillis
                    }
                } catch (e: Exception) {
                }

                if (response.has("b_time")) {
                    // A missing or non-numeric "b_time" gives -1, which goes to TimeOfDay. Hour
                    // and minute are overwritten only when TimeOfDay reports the value valid.
                    // Seconds and milliseconds from the parsed date or from now are left as they
                    // are.
                    val sec = response.optInt("b_time", -1)
                    val tod = TimeOfDay(sec)
                    if (tod.isValid) {
                        instance.set(Calendar.HOUR_OF_DAY, tod.hour)
                        instance.set(Calendar.MINUTE, tod.minute)
                    }
                }
                bookingDate = instance
            }

            // Both values stay null when absent, so callers can tell "not sent" apart from zero.
            gpsAccuracy = AppUtils.optIntOrNull(response, "b_acc")
            gpsDistance = AppUtils.optIntOrNull(response, "b_rad")

            // The time window is all or nothing: if either bound is missing or not an integer,
            // both gpsRadius and gpsSpeed stay null.
            if (response.has("db_from") && response.has("db_to")) {
                val from = AppUtils.optIntOrNull(response, "db_from")
                val to = AppUtils.optIntOrNull(response, "db_to")
                if (from != null && to != null) {
                    gpsRadius = TimeOfDay(from)
                    gpsSpeed = TimeOfDay(to)
                }
            }

            // NaN is the "absent" marker here. Unlike parseStatus, a coordinate of exactly 0.0 is
            // accepted.
            if (response.has("b_x") && response.has("b_y")) {
                val lat = response.optDouble("b_x", Double.NaN)
                val lon = response.optDouble("b_y", Double.NaN)
                if (!lat.isNaN() && !lon.isNaN()) {
                    nodePosition = LatLngPoint(lat, lon)
                }
            }

            return CalendarResponse(controller, result,
                bookingDate, gpsAccuracy, gpsDistance, gpsRadius, gpsSpeed, nodePosition
            )
        }

        /**
         * Splits a ";"-separated list of "from-to" segments into pairs of TimeOfDay. With two
         * valid segments "A-B;C-D" the result holds two pairs in input order. Segments without a
         * dash, or with an invalid bound, are dropped. Only the first two dash-separated parts of
         * a segment are read. A string with no valid segment yields an empty list, never an error.
         */
        fun parseSchedule(arg: String): ArrayList<Pair<TimeOfDay, TimeOfDay>> {
            val result = ArrayList<Pair<TimeOfDay, TimeOfDay>>()
            arg.split(";").forEach { segment ->
                val pair = segment.split("-")
                val r = if (pair.size > 1) {
                    val from = TimeOfDay(pair[0])
                    val to = TimeOfDay(pair[1])
                    if (from.isValid && to.isValid) Pair(from, to) else null
                } else null
                if (r != null) result.add(r)
            }
            return result
        }
    }
    
    /**
     * Built on first use by the holiday check in parseAppConfig. The pattern reads day.month.year
     * plus 24-hour time, which matches the strings that parseAppConfig assembles.
     */
    val dateFormat = lazy { SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale("ru", "RU")) }
    
    /**
     * Builds the driver's order-selection state from a reply and from the currently stored
     * settings. Required options and layer categories can be resolved only when
     * DeviceUtils.settingsStore holds parsed settings; otherwise they come out empty or null.
     */
    fun parseOrderOptions(response: JSONObject): ApSettingsState {
        val radiusSettings = DeviceUtils.settingsStore?.currentSettings()
        // The fallback converts the stored kilometre setting to metres. With no store or no
        // settings the default is 2.0 km, which gives 2000. The reply's "rad_search" wins whenever
        // it is present and numeric.
        val minSelectionRadius = response.optInt("rad_search", ((radiusSettings?.featureMinSelectionRadiusKm ?: 2.0) * 1000).toInt())
        val radiusTmSettings = DeviceUtils.settingsStore?.currentSettings()
        val maxSelectionRadius = response.optInt("rad_search_tm", ((radiusTmSettings?.featureMinSelectionRadiusKm ?: 2.0) * 1000).toInt())
        
        // Both lists come from comma-separated ids. Non-numeric pieces, including the single empty
        // piece of a missing key, are dropped, so a missing key gives an empty list.
        val enabledLayers = response.optString("ap_en").split(",").mapNotNull { it.toIntOrNull() }
        val availableLayers = response.optString("ap_av").split(",").mapNotNull { it.toIntOrNull() }

        val autoLayersList = ArrayList<Option>()
        val autoLayersState = HashMap<String, Boolean>()
        val autoLayerIds = ArrayList<Int>()
        // Every "opt_auto" entry goes into the option list. Its id is recorded for the
        // required-option check only when present (not -1). The state map is keyed by "p", so
        // duplicate names keep the last entry's state.
        if (response.has("opt_auto")) {
            val arr = response.getJSONArray("opt_auto")
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val name = obj.optString("p")
                val active = obj.optInt("v", 0) == 1
                val id = obj.optInt("id", -1)
                if (id != -1) autoLayerIds.add(id)
                autoLayersState[name] = active
                autoLayersList.add(
                    Option(
                        code = name,
                        id = id,
                        name = obj.optString("n"),
                        checked = active,
                        enabled = obj.optInt("e", 0) == 1,
                        autoOption = true
                    )
                )
            }
        }

        val layers = ArrayList<CarClass>()
        if (availableLayers.isNotEmpty()) {
            // Layers follow the order of "ap_av". A layer is checked only if its id also appears
            // in "ap_en". Ids found only in "ap_en" never produce a layer.
            availableLayers.forEach { id ->
                val name = LayerHelper.getReasonName(id)
                val enabled = enabledLayers.contains(id)
                // Получаем требуемые опции из carsSett
                val carSett = DeviceUtils.settingsStore?.currentSettings()?.getCarSett(id)
                // A car class's required option ids are kept only if they also came in this
                // reply's "opt_auto". They are then resolved to the stored option objects. Ids
                // that match neither drop out silently.
                val requiredOptions = carSett?.requiredOptions?.mapNotNull { req ->
                    if (autoLayerIds.contains(req)) {
                        DeviceUtils.settingsStore?.currentSettings()?.options?.firstOrNull { it.id == req }
                    } else null
                } ?: emptyList()
                // Получаем category из carClasses
                val carClass = DeviceUtils.settingsStore?.currentSettings()?.carClasses?.find { it.id == id }
                layers.add(CarClass(
                    id = id,
                    name = name,
                    checked = enabled,
                    requiredOptions = requiredOptions,
                    enabled = true,
                    autoAdded = false,
                    category = carClass?.category
                ))
            }
        }

        // A missing "md" defaults to 1, so sorting is on unless the server sends exactly 0.
        val sorting = response.optInt("md", 1) != 0

        // Zero, negative or missing "p_ta" becomes null, meaning no value.
        val offerAct = response.optInt("p_ta", 0).let { if (it > 0) it else null }
        
        // Same convention as parseStatus: only the integer 1 counts as true. "shift_cp" is passed
        // through as a raw integer, 0 when absent.
        val shiftWs = response.optInt("shift_ws") == 1
        val shiftDh = response.optInt("shift_dh") == 1
        val shiftCp = response.optInt("shift_cp")
        
        return ApSettingsState(
            minSelectionRadius = minSelectionRadius,
            maxSelectionRadius = maxSelectionRadius,
            sorting = sorting,
            layers = layers,
            options = autoLayersList,
            optionsMap = autoLayersState,
            offerAct = offerAct,
            shiftWs = shiftWs, shiftDh = shiftDh, shiftCp = shiftCp
        )
    }
    
    /**
     * Decodes a Base64 string into JSON, then reads device rights, video groups, a root whitelist,
     * the active seasonal decoration and per-city channel links. parseSettings feeds it the
     * "app_config" string.
     */
    fun parseAppConfig(text: String): VideoConfig {
        // Any Throwable during decoding or JSON construction returns a config with every flag
        // false, decoration NO and empty collections, so a malformed config never breaks the
        // caller.
        val json = try {
            JSONObject(String(Base64.decode(text, Base64.NO_WRAP)))
        } catch (e: Throwable) {
            return VideoConfig(
                autoplay = false,
                muted = false,
                decorationType = DecorationType.NO,
                videos = emptyList(),
                rootWhiteList = emptySet(),
                tgChannels = emptyList()
            )
        }

        val rights = json.optJSONObject("rights")
        // The device is admin or tester only if DeviceId.udid matches an entry in the "admin" or
        // "tester" array. Without a "rights" object both flags are false.
        val (isAdmin, isTester) = rights?.let {
            val uuid = DeviceId.udid
            val a = it.optJSONArray("admin")
            val t = it.optJSONArray("tester")
            // The comparison with true turns a missing array (null) into false.
            val isA = a?.let { arr -> (0 until arr.length()).any { i -> arr.optString(i) == uuid } } == true
            val isT = t?.let { arr -> (0 until arr.length()).any { i -> arr.optString(i) == uuid } } == true
            isA to isT
        } ?: (false to false)

        val videos = mutableListOf<FileGroupConfig>()
        val videosArray = json.optJSONArray("videos")
        if (videosArray != null) {
            (0 until videosArray.length()).forEach { i ->
                val o = videosArray.optJSONObject(i) ?: return@forEach
                val n = o.optString("n")
                val fn = o.optString("fn")
                val cts = o.optString("c").split(",").mapNotNull { it.toIntOrNull() }.toSet()
                val gps = o.optString("g").split(",")
                    .mapNotNull { name -> VehicleType.values().find { it.name.equals(name, true) } }
                    .toSet()
                val ss = o.optInt("ss", 1) != 0
                if (fn.isNotEmpty()) videos.add(FileGroupConfig(n, fn, cts, gps, ss))
            }
        }

        val rootWhiteList = mutableSetOf<String>()
        val routeWhitelistArray = json.optJSONArray("root_white_list")
        if (routeWhitelistArray != null) {
            (0 until routeWhitelistArray.length()).forEach { i ->
                val entry = routeWhitelistArray.optString(i)
                // Empty strings are skipped, and the set removes duplicates.
                if (entry.isNotEmpty()) rootWhiteList.add(entry)
            }
        }

        // Each enabled decoration type is checked in enum order, and a later match overwrites an
        // earlier one. So if two windows overlap, the type declared last in DecorationType wins.
        var holiday = DecorationType.NO
        val holidaysObj = json.optJSONObject("holidays")
        if (holidaysObj != null) {
            // Admins and testers are checked against the device clock. Everyone else is checked
            // against DriverUtils.getLocalCalendar(), so the same config can give different
            // results by role.
            val calInstance = if (isAdmin || isTester) Calendar.getInstance()
            else DriverUtils.getLocalCalendar()

            val year = calInstance.get(Calendar.YEAR)

            DecorationType.values().filter { it != DecorationType.NO }.forEach { type ->
                val h = holidaysObj.optJSONObject(type.key) ?: return@forEach
                val enabled = h.optInt("enabled", 0) == 1
                val df = h.optString("date_from")
                val dt = h.optString("date_to")
                // A type is considered only when "enabled" is exactly 1 and both bounds are
                // non-empty.
                if (!enabled || df.isEmpty() || dt.isEmpty()) return@forEach

                try {
                    // The current year is appended to the day.month strings. A "date_from" of D.M
                    // in year Y becomes "D.M.Y 00:00:00", and the window runs to the end of the
                    // "date_to" day.
                    val dateFromCalendar = String.format("%1\$s.%2\$d 00:00:00", df, year)
                    val dateToCalendar  = String.format(
                        "%1\$s.%2\$d 23:59:59",
                        dt,
                        if (type == DecorationType.NEW_YEAR) year + 1 else year
                    )

                    val dFrom = dateFormat.value.parse(dateFromCalendar)
                    val dTo = dateFormat.value.parse(dateToCalendar)

                    if (dFrom != null && dTo != null) {
                        val from = dFrom.time
                        val to   = dTo.time
                        val now  = calInstance.timeInMillis
                        if (now in from..to) holiday = type
                        else if (type == DecorationType.NEW_YEAR) {
                            val prevFrom = dateFormat.value.parse(String.format("%1\$s.%2\$d 00:00:00", df, year - 1))
                            val prevTo = dateFormat.value.parse(String.format("%1\$s.%2\$d 23:59:59", dt, year))
                            if (prevFrom != null && prevTo != null && now in prevFrom.time..prevTo.time) holiday = type
                        }
                    }
                } catch (e: Throwable) {
                }
            }
        }

        // Each entry needs a non-empty "city" and "link". The city string becomes a set of integer
        // ids, with non-numeric pieces dropped. "dr_type" stays null when absent.
        val cfg = mutableListOf<CityLinkEntry>()
        val channelsArray = json.optJSONArray("tg_channel")
        if (channelsArray != null) {
            (0 until channelsArray.length()).forEach { j ->
                val o = channelsArray.optJSONObject(j) ?: return@forEach
                val cs = o.optString("city")
                val lk = o.optString("link")
                val dr = AppUtils.optIntOrNull(o, "dr_type")
                if (!cs.isEmpty() && !lk.isEmpty()) {
                    val ids = cs.split(",").mapNotNull { id -> id.toIntOrNull() }.toSet()
                    cfg.add(CityLinkEntry(ids, dr, lk))
                }
            }
        }
        
        // The arguments are positional: the admin and tester flags fill the first two fields, then
        // the decoration, the video groups, the whitelist and the channel links.
        return VideoConfig(isAdmin, isTester, holiday, videos, rootWhiteList, cfg)
    }

    /**
     * Builds the whole SettingsEntity from one reply. Inside with, bare opt* calls read the
     * response. Each array section is optional: a missing array leaves an empty collection, but an
     * element of the wrong JSON type throws out of the whole call.
     */
    fun parseSettings(response: JSONObject) = with(response) {
        val optionsList = mutableListOf<NamedOption>()
        optJSONArray("options")?.let { options ->
            for (i in 0 until options.length()) {
                val option = options.getJSONObject(i)
                val id = option.optInt("id_option")
                // Ids listed in ExcludedOptionIds are dropped before any model is built.
                if (id in ExcludedOptionIds.ids) continue
                val code = option.optString("name")
                val cost = option.optInt("price", 0)
                // An option is active unless "disabled" is exactly 1. It is visible in any layer
                // only when "hidden" is exactly 1.
                val active = option.optInt("disabled", 0).let { it != 1 }
                val displayInAnyLayer = option.optInt("hidden", 0) == 1
                optionsList.add(NamedOption(code, id, cost, active, displayInAnyLayer))
            }
        }

        val radiosList = mutableListOf<RadioModel>()
        optJSONArray("radios")?.let { radios ->
            for (i in 0 until radios.length()) {
                val radio = radios.getJSONObject(i)
                val id = radio.optInt("id")
                val name = radio.optString("name")
                val frequency = radio.optString("freq")
                radiosList.add(RadioModel(id, name, frequency))
            }
        }

        val carClassesList = mutableListOf<app.settings3.CarClassModel>()
        optJSONArray("car_classes")?.let { classes ->
            for (i in 0 until classes.length()) {
                // Two shapes are accepted: an array [id, name, seats, category], or an object with
                // only id and name, which gets 0 seats and a null category. Elements of any other
                // type are ignored.
                val obj = classes.get(i)
                when (obj) {
                    is JSONArray -> {
                        val id = obj.optInt(0)
                        val name = obj.optString(1)
                        val seats = obj.optInt(2)
                        val category = obj.optInt(3)
                        carClassesList.add(app.settings3.CarClassModel(id, name, seats, category))
                    }
                    is JSONObject -> {
                        val id = obj.optInt("id")
                        val name = obj.optString("name")
                        carClassesList.add(app.settings3.CarClassModel(id, name, 0, null))
                    }
                }
            }
        }

        val carSett = mutableMapOf<Int, app.settings3.CarSettingsModel>()
        optJSONArray("cars_sett")?.let { array ->
            for (i in 0 until array.length()) {
                // Rows are positional arrays: id at 0, required option ids at 2, on-shift ids at
                // 3, and "1" at 4 for the flag. Non-array rows and rows without an id are skipped.
                // A repeated id replaces the earlier row.
                val obj = array.optJSONArray(i) ?: continue
                val id = obj.optInt(0, -1)
                val requiredStr = obj.optString(2)
                val disonshiftStr = obj.optString(3)
                val fullHasNothingLayer = obj.optString(4) == "1"
                if (id == -1) continue
                val required = requiredStr.split(",").mapNotNull { it.toIntOrNull() }
                val disonshift = disonshiftStr.split(",").mapNotNull { it.toIntOrNull() }
                carSett[id] = app.settings3.CarSettingsModel(required, disonshift, fullHasNothingLayer)
            }
        }

        val queueNamesList = mutableListOf<app.settings3.QueueNameModel>()
        optJSONArray("ple_types")?.let { queueNames ->
            for (i in 0 until queueNames.length()) {
                val queueName = queueNames.getJSONObject(i)
                val id = queueName.optString("_id")
                val name = queueName.optString("name")
                queueNamesList.add(app.settings3.QueueNameModel(id, name))
            }
        }

        val currenciesList = mutableListOf<app.settings3.CurrencyModel>()
        optJSONArray("currencies")?.let { currencies ->
            for (i in 0 until currencies.length()) {
                val currency = currencies.getJSONObject(i)
                val id = currency.optInt("id")
                val icon = currency.optString("icon", "")
                val isoName = currency.optString("iso_name", "")
                val isoCode = currency.optString("iso_code", "")
                val name = currency.optString("name", "")
                val cCode = currency.optString("c_code", "")
                val precision = currency.optInt("precision", 0)
                currenciesList.add(app.settings3.CurrencyModel(id, icon, isoName, isoCode, name, cCode, precision))
            }
        }

        val citiesList = mutableListOf<app.settings3.CityModel>()
        optJSONArray("cities")?.let { cities ->
            for (i in 0 until cities.length()) {
                val city = cities.getJSONObject(i)
                val cx = city.optDouble("cx", Double.NaN)
                val cy = city.optDouble("cy", Double.NaN)
                // The center is set only when both "cx" and "cy" are numeric. Otherwise the city
                // is kept with a null center.
                val center = if (!cx.isNaN() && !cy.isNaN()) {
                    LatLngPoint(cx, cy)
                } else null
                val id = city.optInt("id")
                val name = city.optString("n", "")
                citiesList.add(app.settings3.CityModel(id, name, center))
            }
        }

        val ptr = mutableMapOf<Int, Int>()
        optJSONArray("ptr")?.let { ptrdata ->
            for (i in 0 until ptrdata.length()) {
                val ptrItem = ptrdata.getJSONObject(i)
                val index = ptrItem.optInt("i", -1)
                val result = ptrItem.optInt("r", -1)
                // Only pairs with a non-negative index and a positive result are stored. Later
                // pairs overwrite earlier ones with the same index.
                if (index < 0 || result <= 0) continue
                ptr[index] = result
            }
        }

        val reas = mutableListOf<String>()
        optJSONArray("cnc_reas")?.let { cncReas ->
            for (i in 0 until cncReas.length()) {
                val r = cncReas.optString(i)
                // Empty strings are dropped. Reasons keep the server's order.
                if (r.isNotEmpty()) reas.add(r)
            }
        }

        // Парсинг типов поездок
        val tripTypes = mutableMapOf<Int, MutableList<Pair<Int, String>>>()
        optJSONArray("g_type_trip")?.let { tripTypesArray ->
            for (i in 0 until tripTypesArray.length()) {
                val item = tripTypesArray.getJSONObject(i)
                val city = item.optInt("city")
                val id = item.optInt("id")
                val name = item.optString("name")
                // Trip types are grouped by city id, and each group keeps the server's order.
                // Entries without a city go under 0.
                tripTypes.getOrPut(city) { mutableListOf() }.add(id to name)
            }
        }

        val driverCurrencyId = optInt("driver_currency_id", 0)
        // Picks the driver's currency from the list just parsed. It is null when no entry matches,
        // including when "driver_currency_id" is missing and no currency has id 0.
        val currency = currenciesList.find { it.id == driverCurrencyId }

        optInt("c_ta")

        // The union of "ap_av" and "ap_rp" ids. The set drops ids listed in both.
        val paid = mutableSetOf<Int>()
        for (item in optString("ap_av").split(",")) {
            val id = item.toIntOrNull()
            if (id != null) paid.add(id)
        }
        for (item in optString("ap_rp").split(",")) {
            val id = item.toIntOrNull()
            if (id != null) paid.add(id)
        }

        val notAvStr = optString("not_available_payments")
        val notAvailablePayments =
            notAvStr.split(",").mapNotNull { it.toIntOrNull() }.toSet()

        // Defaults are 2 km and 10 km. SettingsEntity below raises the values to at least 0.25 km
        // and 1.0 km, so a reply of 0.1 stores 0.25.
        var minSelectionRadiusKm = optDouble("min_selection_radius_km", 2.0)
        var maxSelectionRadiusKm = optDouble("max_selection_radius_km", 10.0)
        // Defaults are 300 m and 150 m. They are stored divided by 1000, so 300 becomes 0.3 km.
        var noticeArrivedMeters = optInt("notice_arrived_radius_m", (0.3 * 1000).toInt())
        var noticeCloseOrderMeters = optInt("notice_close_order_radius_m", (1000 * 0.15).toInt())

        // A template is accepted only when it contains all three {z}, {x} and {y} placeholders.
        // Otherwise tile URLs are switched off with an empty string.
        var mapTilesUrl: String = optString("map_tiles_url").takeIf { it.isNotEmpty() && it.contains("{z}") && it.contains("{x}") && it.contains("{y}") } ?: ""
        if (mapTilesUrl.isNotEmpty()) {
            // A value that is not already a full URL is treated as a path on the current server.
            // The host comes from the current address, then from the last restored address, then
            // from the default server config. Each is first passed through withPriorityOffset.
            val isUrl = URLUtil.isValidUrl(mapTilesUrl)
            if (!isUrl) {
                // относительный путь дополняется адресом текущего сервера
                val cfg = ServerManager.currentAddress?.let { ServerManager.withPriorityOffset(it) }
                    ?: ServerManager.restoreLastAddressOnce()?.let { ServerManager.withPriorityOffset(it) }
                    ?: ServerManager.withPriorityOffset(ServerEndpoints.getServerConfig())
                val builder = StringBuilder()
                builder.append("http://${cfg.host}:${cfg.port}")
                if (!mapTilesUrl.startsWith("/")) {
                    builder.append("/")
                }

                builder.append(mapTilesUrl)

                // If the assembled string still fails URLUtil's check, it is cleared, so the
                // result is either a valid URL or empty.
                if (!URLUtil.isValidUrl(builder.toString())) {
                    builder.clear()
                }

                mapTilesUrl = builder.toString()
            }
        }

        // Many fields below come from this nested object. When it is missing, every one of them
        // takes its default through ?:. Flags count as true only when the value is exactly 1, and
        // most default to 0.
        val pltSettings = optJSONObject("plt_sett")
        
        // "pltamp" holds "id:amount" pairs separated by ";", and each amount is divided by 100.
        // For example, "3:150;5:90" gives {3=1.5, 5=0.9}. Malformed pairs are dropped, and a
        // repeated id keeps its last value through toMap.
        val pltPrices = pltSettings?.optString("pltamp", "")?.split(";")?.mapNotNull { segment ->
            val pair = segment.split(":")
            if (pair.size > 1) {
                val id = pair[0].toIntOrNull()
                val amp = pair[1].toIntOrNull()
                if (id != null && amp != null) id to amp / 100.0 else null
            } else null
        }?.toMap() ?: emptyMap()
        
        // The server offset is shifted by 3 hours and then converted to minutes for TimeZones. A
        // "tmz_offset" of 2 gives 5 hours, or 300 minutes. The same sum is also stored as
        // tmzOffsetHours.
        val clientTimeOffset = optInt("tmz_offset", 0) + 3
        
        val rawAppConfig = optString("app_config")
        // A missing or malformed "app_config" does not fail settings parsing, because
        // parseAppConfig returns its default config on any decoding error.
        val appConfig = parseAppConfig(rawAppConfig)
        
        // Derived values: auction percentages are divided by 100, so the default 300 becomes 3.0.
        // An unknown "ord_edit_md" falls back to BlockStatus.FULL. "dis_pool" and "dis_geo" turn
        // features off only when equal to 1. Both schedules go through parseSchedule.
        // orderParkingsEditableByDriver is the one plt_sett flag that defaults to true.
        // "pre_orders" and "car_menu_cities" keep every element as a string, in order.
        val settingsObject = SettingsEntity(
            options = optionsList,
            radios = radiosList,
            carClasses = carClassesList,
            carSett = carSett,
            queueNames = queueNamesList,
            currencies = currenciesList,
            cities = citiesList,
            currency = currency,
            quanetroRoundSett = ptr,
            cancelOrderReasons = reas,
            gruzTripTypes = tripTypes,
            typesAutoWhichCanTake = paid,
            notAvailablePayments = notAvailablePayments,
            appConfiguration = appConfig,

            auctionEnabled = optInt("auction_orders_enabled", 0) == 1,
            auctionTtlSec = optInt("auction_orders_ttl", 30),
            auctionTtlPaymentSec = optInt("auction_orders_ttl_payment", 30),
            auctionMinPrice = optInt("auction_min_price", 0),
            auctionMinPriceProc = optInt("auction_min_price_proc", 0) / 100f,
            auctionMaxPriceProc = optInt("auction_max_price_proc", 300) / 100f,
            auctionPriceStep = optInt("auction_price_step", 10),
            featureFullOrderEditingMode = BlockStatus.fromValue(optInt("ord_edit_md", BlockStatus.FULL.value)) ?: BlockStatus.FULL,
            featureOrdersPoolEnabled = optInt("dis_pool", 0) != 1,
            featureOrdersPoolShowTypeAuto = optInt("pool_show_ta", 0) == 1,
            featureGeozonesEnabled = optInt("dis_geo", 0) != 1,
            featureOrdersBookTimeRangeMax = optInt("orders_book_time_range_max", 180),
            featureMinSelectionRadiusKm = minSelectionRadiusKm.let { if (it < 0.25) 0.25 else it },
            featureMaxSelectionRadiusKm = maxSelectionRadiusKm.let { if (it < 1.0) 1.0 else it },
            featureDisablePoolOnClosedShift = optInt("disable_pool_on_closed_shift", 0) == 1,
            featurePreOrdersChecklistEnabled = optInt("ch_list_enabled", 0) == 1,
            featureTaxoB2ShowTariff = optInt("taxo_b2_show_tariff", 0) == 1,
            mapTilesUrl = mapTilesUrl,
            noticeArrivedRadiusKm = noticeArrivedMeters.toDouble() / 1000.0,
            noticeCloseOrderRadiusKm = noticeCloseOrderMeters.toDouble() / 1000.0,
            operPay = optInt("oper_pay", 0),
            addedGeoPercent = optInt("added_geo_percent", 0),
            appVMin = AppUtils.optIntOrNull(this@with, "app_v_min"),
            appVCur = AppUtils.optIntOrNull(this@with, "app_v_cur"),
            gfCloseOrderManuallyRadiusM = optInt("cls_ord_manually_radius", 0),
            withdrawTinkoffEnabled = optInt("withdraw_tinkoff", 0) == 1,
            withdrawSenimEnabled = optInt("withdraw_senim", 0) == 1,
            withdrawExpayEnabled = optInt("withdraw_expay", 0) == 1,
            withdrawManualEnabled = optInt("withdraw_manual", 0) == 1,
            refillBalanceEnabled = optInt("refill_balance_en", 0) == 1,
            disableCashAvailable = optInt("disable_nal", 0) == 1,
            disableCashlessAvailable = optInt("disable_beznal", 0) == 1,
            enableAuctionHPrice = optInt("enable_auction_h_price", 0) == 1,
            enableDriverChat = optInt("enbl_driver_chat", 0) == 1,
            clientRatingEnabled = optInt("client_rating_enabled", 0) == 1,
            gfDopTimeRoundMins = optInt("gf_dop_h_round", 0),
            showCanceledOrders = optInt("show_canceled_orders", 0) == 1,
            allowCancelOrderAnytime = optInt("can_cncl_ord_antm", 0) == 1,
            apOpenEnabled = optInt("enable_ap_open", 0) == 1,
            apOpenDisableMinimalka = optInt("ap_open_disable_minimalka", 0) == 1,
            apOpenDisableShifts = optInt("ap_open_disable_shifts", 0) == 1,
            apOpenMaxOpenOrd = optInt("ap_open_max_open_ord", 0),
            apOpenDisabledWithClosedShift = optInt("ap_open_disable_ap_0", 0) == 1,
            apAllowedStatus18 = optInt("allow_ap_status_18", 0) == 1,
            apShowGeneralNote = optInt("ap_show_general_note", 0) == 1,
            ratingApRefuseOrderCost = optInt("rating_ap_fine_scnl", 0),
            accelerationCanOfferByHimself = optInt("enable_acceleration_pult", 0) == 1,
            bookOrdersEnabledTimeRange = ArrayList(parseSchedule(optString("pool_schedule"))),
            bookOrdersVisibleTimeRange = ArrayList(parseSchedule(optString("pool_schedule_orders"))),
            imgGroup = optInt("img_group", 0),
            tmzOffsetHours = optInt("tmz_offset", 0) + 3,
            localCityTmz = TimeZones.forOffsetMinutes(clientTimeOffset * 60),
            fraudMaxDistanceMetersPerMinute = optInt("dev_fr_enbl_0", 0),
            fraudBlockSeconds = optInt("dev_fr_enbl_1", 120),
            fraudByDistanceNeedDetectTimes = optInt("dev_fr_enbl_2", 2),
            // флаги и значения из plt_sett
            menuIlsEnabled = (pltSettings?.optInt("pltmils", 0) ?: 0) == 1,
            menuFinancesEnabled = (pltSettings?.optInt("pltmfin", 0) ?: 0) == 1,
            menuStatisticsEnabled = (pltSettings?.optInt("pltmstat", 0) ?: 0) == 1,
            menuInterviewsEnabled = (pltSettings?.optInt("pltmitr", 0) ?: 0) == 1,
            menuHelpEnabled = (pltSettings?.optInt("pltmhlp", 0) ?: 0) == 1,
            menuQuanetroEnabled = (pltSettings?.optInt("pltmtxmtr", 0) ?: 0) == 1,
            menuHeatMapsEnabled = (pltSettings?.optInt("pltmhmps", 0) ?: 0) == 1,
            menuFuelCardsEnabled = (pltSettings?.optInt("pltmfcrd", 0) ?: 0) == 1,
            menuCreateOrderEnabled = (pltSettings?.optInt("pltmnord", 0) ?: 0) == 1,
            menuTransfersEnabled = (pltSettings?.optInt("pltmtrnsf", 0) ?: 0) == 1,
            menuPaidShiftsEnabled = (pltSettings?.optInt("pltmpsft", 0) ?: 0) == 1,
            menuMotivationEnabled = (pltSettings?.optInt("pltmmtv", 0) ?: 0) == 1,
            menuPartnerShopsEnabled = (pltSettings?.optInt("pltmprt", 0) ?: 0) == 1,
            menuTelegramChannel = (pltSettings?.optInt("pltmtg", 0) ?: 0) == 1,
            menuGfChatbot = (pltSettings?.optInt("pltmchbt", 0) ?: 0) == 1,
            menuGfTtn = (pltSettings?.optInt("pltmttn", 0) ?: 0) == 1,
            menuGfMotivation = (pltSettings?.optInt("pltmgfm", 0) ?: 0) == 1,
            menuGfBringClient = (pltSettings?.optInt("pltmbcf", 0) ?: 0) == 1,
            menuViolations = (pltSettings?.optInt("pltmvlt", 0) ?: 0) == 1,
            menuHideSosButton = (pltSettings?.optInt("pltmhsb", 0) ?: 0) == 1,
            menuPassTordeRel = (pltSettings?.optInt("pltmtai", 0) ?: 0) == 1,
            contactUsCommonQuestions = (pltSettings?.optInt("pltmwrt", 0) ?: 0) == 1,
            contactUsChatLogist = (pltSettings?.optInt("pltmchl", 0) ?: 0) == 1,
            contactUsChatOkk = (pltSettings?.optInt("pltmchokk", 0) ?: 0) == 1,
            layersEnabled = (pltSettings?.optInt("pltlrs", 0) ?: 0) == 1,
            layerCoefficientEnabled = (pltSettings?.optInt("pltlrsc", 0) ?: 0) == 1,
            layerOrdersEnabled = (pltSettings?.optInt("pltlrso", 0) ?: 0) == 1,
            layerMinimalkasEnabled = (pltSettings?.optInt("pltlmnlks", 0) ?: 0) == 1,
            layerDriversMapEnabled = (pltSettings?.optInt("pltldrmap", 0) ?: 0) == 1,
            layerPoolIlsOrders = (pltSettings?.optInt("pltlils", 0) ?: 0) == 1,
            layerLorvoDex = (pltSettings?.optInt("pltlpre", 0) ?: 0) == 1,
            layerPoolOpenOrders = (pltSettings?.optInt("pltlopn", 0) ?: 0) == 1,
            layerDefault = pltSettings?.optString("pltlsdef", "") ?: "",
            offerSetClientInCar = (pltSettings?.optInt("plto21", 0) ?: 0) == 1,
            offerBuildRouteAfter21 = (pltSettings?.optInt("pltob21", 0) ?: 0) == 1,
            offerCloseOrder = (pltSettings?.optInt("pltoc", 0) ?: 0) == 1,
            clientInCarSound = (pltSettings?.optInt("plt21ps", 0) ?: 0) == 1,
            disableRushOrderDialogMessage = (pltSettings?.optInt("pltdrom", 0) ?: 0) == 1,
            confirmSelectionSettingsPerDay = (pltSettings?.optInt("pltcsspd", 0) ?: 0) == 1,
            confirmSelectionSettingsBeforeOpenShift = (pltSettings?.optInt("pltcssbos", 0) ?: 0) == 1,
            detailsOrdShowRadio = (pltSettings?.optInt("pltora", 0) ?: 0) == 1,
            detailsOrdNoticeUrgentlyOrder = (pltSettings?.optInt("pltdouon", 0) ?: 0) == 1,
            sendTicket = (pltSettings?.optInt("pltast", 0) ?: 0) == 1,
            canEditOrder = (pltSettings?.optInt("plteeo", 0) ?: 0) == 1,
            canCancelOrder = (pltSettings?.optInt("pltaco", 0) ?: 0) == 1,
            canRefuseAcceptedOrder = (pltSettings?.optInt("pltarao", 0) ?: 0) == 1,
            closeOrderShowConfirmationCheckBox = (pltSettings?.optInt("pltcoocc", 0) ?: 0) == 1,
            editPaymentCardCash = (pltSettings?.optInt("pltcpcc", 0) ?: 0) == 1,
            fullOrderEdit = (pltSettings?.optInt("pltfoe", 0) ?: 0) == 1,
            quanetroEditPriceRange = (pltSettings?.optInt("pltceprt", 0) ?: 0) == 1,
            priteNia = (pltSettings?.optInt("pltopwait", 0) ?: 0) == 1,
            priteNiaSts4Cancelable = (pltSettings?.optInt("pltopwdcc", 0) ?: 0) == 1,
            priteNiaEditableByDriver = (pltSettings?.optInt("pltopwdce", 0) ?: 0) == 1,
            priteNiaSts4CanCancelWhileFreeWaiting = (pltSettings?.optInt("pltopwdcc\u0430fw", 0) ?: 0) == 1,
            createOrderTaxo = (pltSettings?.optInt("pltcout", 0) ?: 0) == 1,
            createOrderTaxoByA = (pltSettings?.optInt("pltcoba", 0) ?: 0) == 1,
            createOrderWithoutPhone = (pltSettings?.optInt("pltcowp", 0) ?: 0) == 1,
            heatMapsPartners = (pltSettings?.optInt("plthpp", 0) ?: 0) == 1,
            heatMapsDrivers = (pltSettings?.optInt("plthpdm", 0) ?: 0) == 1,
            turnOffWaitingIfMoving21 = (pltSettings?.optInt("pltcpwdm", 0) ?: 0) == 1,
            turnOffWaitingIfMoving21Quanetro = (pltSettings?.optInt("pltcpwdmt", 0) ?: 0) == 1,
            turnOffWaitingIfMoving4 = (pltSettings?.optInt("pltcpwdm4", 0) ?: 0) == 1,
            turnOffWaitingIfMoving4Quanetro = (pltSettings?.optInt("pltcpwdmt4", 0) ?: 0) == 1,
            priteNiaClearIfAutoCancel4 = (pltSettings?.optInt("pltcpwwc4", 0) ?: 0) == 1,
            priteNiaClearIfAutoCancel21 = (pltSettings?.optInt("pltcpwwc21", 0) ?: 0) == 1,
            driversLeagueEnabled = (pltSettings?.optInt("pltprfe", 0) ?: 0) == 1,
            driversRatingEnabled = (pltSettings?.optInt("pltdre", 0) ?: 0) == 1,
            driversRatingApEnabled = (pltSettings?.optInt("pltrape", 0) ?: 0) == 1,
            apPriorityOurDriverEnabled = (pltSettings?.optInt("pltaptp0", 0) ?: 0) == 1,
            apPriorityOtherEnabled = (pltSettings?.optInt("pltaptp1", 0) ?: 0) == 1,
            gfOrderTimer = (pltSettings?.optInt("pltgot", 0) ?: 0) == 1,
            ilsHideOrderTime = (pltSettings?.optInt("pltilsot", 0) ?: 0) == 1,
            breakEnabled = (pltSettings?.optInt("pltbra", 0) ?: 0) == 1,
            orderParkingsAvailable = (pltSettings?.optInt("pltopre", 0) ?: 0) == 1,
            orderParkingsEditableByDriver = (pltSettings?.optInt("pltopebd", 1) ?: 1) == 1,
            orderPayWithTerminals = (pltSettings?.optInt("pltopwt", 0) ?: 0) == 1,
            geozoneOfferOrderToHome = (pltSettings?.optInt("pltgooth", 0) ?: 0) == 1,
            confirmOrderHidePayment = (pltSettings?.optInt("pltcohpm", 0) ?: 0) == 1,
            hidePaymentBeforeClientInCar = (pltSettings?.optInt("pltohpm", 0) ?: 0) == 1,
            hidePriceBeforeClientInCar = (pltSettings?.optInt("pltohpr", 0) ?: 0) == 1,
            confirmOrderSoundPeriodSec = pltSettings?.optInt("pltcosps", 2) ?: 2,
            onlyCanDeleteOptionsInEditOrder = (pltSettings?.optInt("pltocdoeo", 0) ?: 0) == 1,
            statisticProceedEnabled = (pltSettings?.optInt("pltsip", 0) ?: 0) == 1,
            rushOrderShowOrderTime = (pltSettings?.optInt("pltrost", 0) ?: 0) == 1,
            setStatus4OutsideCityZoneMeters = pltSettings?.optInt("plts4oczr", 2000) ?: 2000,
            setStatus4InsideCityZoneMeters = pltSettings?.optInt("plts4i\u0441zr", 600) ?: 600,
            setStatus21ZoneMeters = pltSettings?.optInt("plts21zr", 1000) ?: 1000,
            soundThankForOrderZoneMeters = pltSettings?.optInt("pltstoae", 200) ?: 200,
            soundThankForOrderByRouter = (pltSettings?.optInt("pltstour", 0) ?: 0) == 1,
            disableSetOnQueueNotif = (pltSettings?.optInt("pltwznd", 0) ?: 0) == 1,
            gfHomeGeoRadiusMeters = pltSettings?.optInt("pltgfhgr", 2000) ?: 2000,
            gfCanCloseOrderByRadius = (pltSettings?.optInt("pltgcor", 0) ?: 0) == 1,
            gfDriverCanCloseOrderByHimselfMinutes = pltSettings?.optInt("pltgfcoalt", 0) ?: 0,
            coeffsFilterRadiusMeters = pltSettings?.optInt("pltcfsr", 200000) ?: 200000,
            orderDownCoefficientAllowed = (pltSettings?.optInt("pltcodca", 0) ?: 0) == 1,
            setStatus21Auto = (pltSettings?.optInt("pltss21a", 0) ?: 0) == 1,
            setStatus4Auto = (pltSettings?.optInt("pltss4a", 0) ?: 0) == 1,
            apSettHideAuctionCheckbox = (pltSettings?.optInt("plthas", 0) ?: 0) == 1,
            hideValuesInHexos = (pltSettings?.optInt("pltlcht", 0) ?: 0) == 1,
            hexoHideK1IfLessK2 = (pltSettings?.optInt("plthkilk", 0) ?: 0) == 1,
            taxiCloseOrderByRadius = (pltSettings?.optInt("plttcobr", 0) ?: 0) == 1,
            taxiCloseOrderRadiusMeters = pltSettings?.optInt("plttcobrd", 500) ?: 500,
            poolDisableForOurDrivers = (pltSettings?.optInt("pltbpdo", 0) ?: 0) == 1,
            poolDisableForPartnerDrivers = (pltSettings?.optInt("pltbpdp", 0) ?: 0) == 1,
            poolDisableForIndividualDrivers = (pltSettings?.optInt("pltbpdi", 0) ?: 0) == 1,
            gruzShowApShowLastAndDopAddresses = (pltSettings?.optInt("pltgsep", 0) ?: 0) == 1,
            gruzDisableEditDopHours = (pltSettings?.optInt("pltgdedt", 0) ?: 0) == 1,
            gruzBringClientLink = pltSettings?.optString("pltgfbcln", "") ?: "",
            canChangeFranchByMyself = (pltSettings?.optInt("pltccps", 0) ?: 0) == 1,
            ilsOrdersDialogShowPeriodSecs = pltSettings?.optInt("pltsiodp", 0) ?: 0,
            accelerationTariffMaxPricePercent = pltPrices,
            accelerationBiddingDisabled = (pltSettings?.optInt("pltamda", 0) ?: 0) == 1,
            showPriceKmMin = (pltSettings?.optInt("pltskmp", 0) ?: 0) == 1,
            apCanRefuseOrder = (pltSettings?.optInt("pltapcsb", 0) ?: 0) == 1,
            apShowCallCenterTag = (pltSettings?.optInt("pltapscct", 0) ?: 0) == 1,
            apShowOperPayDetails = (pltSettings?.optInt("pltapsop", 0) ?: 0) == 1,
            apHideLastAndMiddleAddresses = (pltSettings?.optInt("pltaphlad", 0) ?: 0) == 1,
            enableChangeSystemVolume = (pltSettings?.optInt("pltecsv", 0) ?: 0) == 1,
            driverTestersMessengerLink = pltSettings?.optString("pltdvml", "") ?: "",
            poolOrderDontMinusOperPay = (pltSettings?.optInt("pltpdmop", 0) ?: 0) == 1,
            autoAcceptOrderClientAgreeAccelerationSeconds = pltSettings?.optInt("pltaaoca", 180) ?: 180,
            canTakeIlsOrOpenAfterOpenShiftSeconds = pltSettings?.optLong("pltctioos", 0L) ?: 0L,
            quanetroAutoHoldsDiffPrice = pltSettings?.optInt("plttahc", 0) ?: 0,
            priteNiaAutoHoldsDiffPrice = pltSettings?.optInt("pltpwahc", 0) ?: 0,
            disableRootAndEmulatorCheck = (pltSettings?.optInt("pltdrchk", 0) ?: 0) == 1,
            dgisMapDisabled = (pltSettings?.optInt("pltdgmd", 0) ?: 0) == 1,
            showK2OnMap = (pltSettings?.optInt("pltsk2", 0) ?: 0) == 1,
            isBarriersControlAvailable = (pltSettings?.optInt("pltmbcp", 0) ?: 0) == 1,
            askForTicket = (pltSettings?.optInt("pltaft", 0) ?: 0) == 1,
            quanetroCloseOrderSkipCheck = (pltSettings?.optInt("pltqcosc", 0) ?: 0) == 1,
            ratingOptions = RatingOptionsSettings((pltSettings?.optInt("pltro", 0) ?: 0) == 1),
            allowWorkWithoutInspection = (pltSettings?.optInt("pltawwi", 0) ?: 0) == 1,
            volumeControlEnabled = (pltSettings?.optInt("pltvce", 0) ?: 0) == 1,
            preOrders = optJSONArray("pre_orders")?.let { names -> (0 until names.length()).map { names.optString(it) } } ?: emptyList(),
            melvaLioNotice = pltSettings?.optInt("pltmln", 0) ?: 0,
            showFrameHolder = (pltSettings?.optInt("pltsfh", 0) ?: 0) == 1,
            showDiscount = (pltSettings?.optInt("pltsd", 0) ?: 0) == 1,
            discountIncluded = (pltSettings?.optInt("pltdi", 0) ?: 0) == 1,
            claimDetentionEnabled = (pltSettings?.optInt("pltcde", 0) ?: 0) == 1,
            adjustToBlockedEnabled = (pltSettings?.optInt("pltatbe", 0) ?: 0) == 1,
            contactInfo = optString("contact_info", ""),
            orderOption = optInt("order_option", 0),
            carMenuCities = optJSONArray("car_menu_cities")?.let { names -> (0 until names.length()).map { names.optString(it) } } ?: emptyList(),
            mainMenuItemEnabled = (pltSettings?.optInt("pltmgfm", 0) ?: 0) == 1,
            extraMenuItemEnabled = (pltSettings?.optInt("pltmvlt", 0) ?: 0) == 1,
            supportMenuEnabled = (pltSettings?.optInt("pltmtai", 0) ?: 0) == 1,
            menuGfQrReview = (pltSettings?.optInt("pltmqrr", 0) ?: 0) == 1
        )
        
        // The entity is the value of the with block, so parseSettings returns a SettingsEntity.
        settingsObject
    }
}
