/*
 * Static helpers for a map and ordering screen. They convert between LatLngPoint, LatLng and
 * ClusterItem values, store and restore car class and payment selections, and turn JSON API
 * responses into a status and a typed error. They also provide ASCII string and integer helpers,
 * lazily created shared executors, and PopupWindow settings that fall back to reflection below API
 * 23. Response parsing always runs the same way: the body is cast to JSONObject, then parseStatus
 * and parseError read it, and parseError tries its error sources in a fixed order. The companion
 * object's mutable fields (singleton instances and reflection lookups) are shared by every caller
 * in the process.
 */
package app.camera

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import android.util.Log
import android.widget.PopupWindow
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.quirk.CameraQuirks
import androidx.camera.core.impl.Quirks
import app.state2.ApiResponse
import app.state2.ErrorState
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import apierrors.DefaultErrorWrapper
import app.error.ErrorCode
import app.error.TypedException
import apierrors.UnknownError
import app.clustering.ClusterItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import app.util.date.DateFormats
import app.error.DefaultError
import executors.HandlerExecutor
import app.holder.InstanceHolder
import executors.MainThreadExecutors
import executors.PooledExecutor
import app.key.AboveMaximumFailure
import app.key.ApiResult
import app.key.BelowMinimumFailure
import app.key.CalendarError
import app.key.FailureCode
import app.key.InsufficientFundsFailure
import app.key.LimitExceededFailure
import app.key.PaymentTypeError
import app.key.PromoError
import failures.PromoKind
import app.key.TimeoutError
import app.key.TypedKey
import app.geo2.LatLngPoint
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.math.RoundingMode
import java.util.Locale
import java.util.concurrent.TimeoutException
import jsonutil.JsonArrays
import kotlin.math.abs
import logging.LogForest
import org.json.JSONObject
import popupcompat.PopupWindowApi23
import app.util.AppUtils as PrefStore
import profile.BlockedState
import app.maps.util.PaymentType
import registry.RegistryEntry
import app.data.result.StatusResult
import app.settings.ApSettingsState
import selection.AppEntry
import app.map3.ItemSnapshot
import app.settings.PendingKey

abstract class CameraUtils {

    /**
     * Both text hooks return null unless a subclass overrides them, so callers must handle a
     * missing value.
     */
    open fun primaryText(): String? {
        return null
    }

    open fun secondaryText(): String? {
        return null
    }

    companion object {

        @JvmField
        var cachedLong: Long? = null

        @JvmField
        var cachedLastLong: Long = -1

        @JvmField
        var registryEntry: RegistryEntry? = null

        @JvmStatic
        fun getMessagingPreferences(context: Context): SharedPreferences {
            // The application context is preferred so the preferences are not tied to a
            // short-lived component; the given context is used only when applicationContext is
            // null.
            val appContext = context.applicationContext
            val preferencesContext = appContext ?: context
            return preferencesContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun parseResponse(response: ApiResponse): DefaultError? {
            return when (response) {
                is ErrorState -> UnknownError.instance

                is SuccessResponse -> {
                    // The body must be a JSONObject; any other body type makes this cast throw
                    // ClassCastException.
                    val resp = response.body as JSONObject

                    parseError(resp)
                }

                else -> null
            }
        }

        @JvmStatic
        fun GoogleMap.setMapStyle(context: Context, mapStyleRes: Int) {
            try {
                val options = MapStyleOptions.loadRawResourceStyle(context, mapStyleRes)
                // Inside this extension, the call resolves to GoogleMap's own member setMapStyle,
                // because members win over extensions, so it does not recurse. A false result
                // means the style was not applied.
                val success: Boolean = setMapStyle(options)

                if (!success) {
                    LogForest.logFailure()
                }
            } catch (e: Exception) {
                // Errors such as a missing or unreadable raw resource are only logged and never
                // rethrown to the caller.
                LogForest.logError()
            }
        }

        @JvmStatic
        fun toLatLngList(point2List: List<LatLngPoint>): ArrayList<LatLng> {
            // The list is presized to the input size, so filling it never grows the backing array.
            val latLngs = ArrayList<LatLng>(point2List.size)
            for (point in point2List) {
                latLngs.add(point.toLatLng())
            }
            return latLngs
        }

        @JvmStatic
        fun LatLngPoint.toLatLng() = LatLng(latitude, longitude)

        @JvmStatic
        fun ClusterItem.toCluster() = ItemSnapshot(position, this.items(), this.size(), 1)

        @JvmStatic
        fun LatLng.toPoint() = LatLngPoint(latitude, longitude)

        @JvmStatic
        @JvmName("latLngOf")
        fun toLatLng(point: LatLngPoint): LatLng = point.toLatLng()

        @JvmStatic
        @JvmName("latLngOfLocation")
        fun toLatLng(location: android.location.Location): LatLng = LatLng(location.latitude, location.longitude)

        @JvmStatic
        @JvmName("pointOf")
        fun toPoint(latLng: LatLng): LatLngPoint = latLng.toPoint()

        @JvmStatic
        @JvmName("clusterOf")
        fun toCluster(item: ClusterItem) = item.toCluster()

        @JvmStatic
        @JvmName("applyMapStyle")
        fun setMapStyle(map: GoogleMap, context: Context, mapStyleRes: Int) {
            map.setMapStyle(context, mapStyleRes)
        }

        /** The executor camera callbacks are posted on: the main thread. */
        @JvmStatic
        fun executor(): HandlerExecutor? = mainThreadExecutor()

        /**
         * Returns the same lazily created main-thread executor as executor().
         */
        @JvmStatic
        fun getInstance2(): HandlerExecutor? = mainThreadExecutor()

        /** [text] in lower case, independent of the device locale. */
        @JvmStatic
        fun toLowerCaseLetters(text: String): String = text.lowercase(Locale.ROOT)

        @JvmStatic
        fun saveSelection(sett: ApSettingsState, serverId: Int) {
            val carClassSelected = sett.carClasses
                .filter { it.selected }
                .joinToString(",") { carClass -> carClass.id.toString() }
            val paymentTypeSelected = sett.payments
                .filter { it.checked }
                .joinToString(",") { it.key }

            val idsToBD = Pair(carClassSelected, paymentTypeSelected)
            val selection: String = idsToBD.first + "|" + idsToBD.second
            PrefStore.putTemporaryValue(PendingKey.SELECTION_SETTINGS, "selection_settings_key_$serverId", selection)
        }

        @JvmStatic
        fun loadSelection(sett: ApSettingsState, serverId: Int) {
            val ids = PrefStore.getTemporaryValue(PendingKey.SELECTION_SETTINGS, "selection_settings_key_$serverId")?.split("|")
            val idCars: String = ids?.getOrNull(0) ?: ""
            val idPayments: String = ids?.getOrNull(1) ?: ""

            val idsFromBD: Pair<String, String>? = ids?.let { idCars to idPayments }

            idsFromBD?.let { selectionIds ->
                val carClassIds = selectionIds.first.split(",").mapNotNull { it.toIntOrNull() }.toSet()
                sett.carClasses.forEach { it.selected = carClassIds.contains(it.id) }

                // An empty second part splits to a single "" entry; filtering it out keeps it from
                // matching a payment whose key is empty.
                val paymentTypeIds = selectionIds.second.split(",").filter { it.isNotEmpty() }.toSet()
                sett.payments.forEach { it.checked = paymentTypeIds.contains(it.key) }
            }
        }

        @JvmStatic
        fun toSettingsStrings(sett: ApSettingsState): AppEntry {
            val selectedClassIds: List<Int> = sett.carClasses
                .filter { it.selected }
                .map { carClass -> carClass.id }
            val queryStringForCarClasses = selectedClassIds.joinToString(",")

            val tariffs = sett.optionsMap
            val favPayments = sett.payments

            // Only payments whose state differs from the default are sent.
            val nonDefaultPayments = favPayments
                .filterNot { tariffs.containsKey(it.key) && tariffs[it.key] == it.checked }
                .map { "${it.key}:${if (it.checked) 1 else 0}" }

            val queryStringForPayments = if (nonDefaultPayments.isNotEmpty()) {
                nonDefaultPayments.joinToString(",")
            } else {
                ""
            }

            return AppEntry(queryStringForCarClasses, queryStringForPayments)
        }

        @JvmStatic
        fun parseResult(response: ApiResponse): StatusResult = when (response) {
            is SuccessResponse -> {
                val resp = response.body as JSONObject

                StatusResult(parseStatus(resp), parseError(resp))
            }

            else -> StatusResult(ResponseStatus.ERROR, TypedException(ErrorCode.NETWORK, null))
        }

        @JvmStatic
        fun parseStatus(json: JSONObject): ResponseStatus {
            // "status" is preferred over "sts", and Int.MIN_VALUE marks a missing key. With
            // neither key present, the status defaults to 1, so {} gives OK while {"sts":0} gives
            // ERROR. A stored value of Int.MIN_VALUE is treated as missing.
            val status = json.optInt("status", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                ?: json.optInt("sts", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                ?: 1

            return if (status == 1) {
                ResponseStatus.OK
            } else {
                ResponseStatus.ERROR
            }
        }

        @JvmStatic
        fun parseError(json: JSONObject): DefaultError? {
            val customMsg = getCustomMessage(json)
            if (!customMsg.isNullOrEmpty()) {
                return apierrors.MessageError(customMsg)
            }

            // Only the first array entry is read. optString returns an empty string when the array
            // or the entry is missing, which skips this step.
            val erj = json.optJSONArray("error")?.optString(0)
            if (!erj.isNullOrEmpty()) {
                // The match is a substring test in the opposite direction from what one might
                // expect: the ErrorCode's code must contain the server string. For example, "auth"
                // would match a code "auth_failed". The first match in enum order wins.
                val localizationError = ErrorCode.values()
                    .firstOrNull { it.code?.contains(erj, ignoreCase = true) == true }
                    ?.let { TypedException(it, getCustomMessage(json)) }

                localizationError?.let { return it }
            }

            val message = json.optString("custom_msg")

            // Derived exactly as in parseStatus, so a missing status again counts as OK.
            val errorNumber = json.optInt("status", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                ?: json.optInt("sts", Int.MIN_VALUE).takeIf { it != Int.MIN_VALUE }
                ?: 1

            val errorStatus = when (errorNumber) {
                1 -> ResponseStatus.OK
                else -> ResponseStatus.ERROR
            }

            // A promo error is built only when a positive code or a non-empty message is present.
            // For example, code 4 gives DATE_TIME_INCORRECT, and code 0 with message "x" gives
            // DEFAULT. Codes 1, 2, 11, 20 and 25 all map to CAN_NOT_USE.
            val promoError: ApiResult? = if (json.has("promo_error") || json.has("promo_error_code")) {
                val promoCode: Int = json.optInt("promo_error_code", -1)
                val promoMessage: String = json.optString("promo_error")

                if (promoCode > 0 || promoMessage.isNotEmpty()) {
                    val kind = when (promoCode) {
                        3, 4, 5, 6 -> PromoKind.DATE_TIME_INCORRECT
                        7 -> PromoKind.A_IN_INCORRECT
                        8 -> PromoKind.A_OUT_INCORRECT
                        11, 20 -> PromoKind.CAN_NOT_USE
                        23 -> PromoKind.TYPE_AUTO_INCORRECT
                        24 -> PromoKind.PAYMENT_INCORRECT
                        25 -> PromoKind.CAN_NOT_USE
                        33 -> PromoKind.MIN_SUM
                        35 -> PromoKind.MIN_PORTERS_EXCEEDED
                        1, 2 -> PromoKind.CAN_NOT_USE
                        else -> PromoKind.DEFAULT
                    }

                    // When promo_error is empty, custom_msg is used as the message instead.
                    PromoError(kind, promoMessage.ifEmpty { message })
                } else null
            } else null

            // A promo error takes precedence. The "error" array is consulted only for a non-OK
            // status, so {"status":1,"error":["x"]} falls through to the user_status branch.
            val apiError: ApiResult? = promoError ?: run {
                val errorArray = if (errorStatus != ResponseStatus.OK && json.has("error")) {
                    json.optJSONArray("error")
                } else null

                if (errorArray != null && errorArray.length() > 0) {
                    val indices = JsonArrays.indexIterator(errorArray, 0)
                    var failure: Pair<FailureCode, String>? = null
                    // The first error string that maps to a known code is used.
                    while (failure == null && indices.hasNext()) {
                        // The iterator from JsonArrays must yield Int indices; otherwise this cast
                        // throws ClassCastException.
                        val value = errorArray.getString((indices as IntIterator).nextInt())
                        // Checks run in this order: empty strings are skipped; payment-disabled
                        // codes match by substring or by the "type_money_…disabled" pattern; the
                        // bank-card and driver-balance codes match by prefix; and finally a scan
                        // over all codes. Unlike the match at 262, that scan keeps the last
                        // FailureCode in enum order whose code contains the value.
                        val code: FailureCode? = if (value.isEmpty()) {
                            null
                        } else if (value.contains(FailureCode.PAYMENT_TYPE_DISABLED.code) ||
                            (value.startsWith("type_money_") && value.endsWith("disabled"))
                        ) {
                            value == FailureCode.DISCOUNT_CARD_NOT_ALLOWED_PAYMENT.code
                            FailureCode.PAYMENT_TYPE_DISABLED
                        } else if (value.startsWith(FailureCode.BANK_CARD_AMOUNT_EXCEED.code)) {
                            FailureCode.BANK_CARD_AMOUNT_EXCEED
                        } else if (value.startsWith(FailureCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN.code)) {
                            FailureCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN
                        } else {
                            var matched: FailureCode? = null
                            for (candidate in FailureCode.values()) {
                                if (candidate.code.isNotEmpty() && candidate.code.contains(value, ignoreCase = true)) {
                                    matched = candidate
                                }
                            }
                            matched
                        }
                        // When nothing matched, failure stays null and the loop moves on to the
                        // next array entry.
                        failure = code?.let { it to value }
                    }

                    var stateError: ApiResult? = null

                    val errorCode = failure
                    if (errorCode != null) {
                        when (errorCode.first) {
                            FailureCode.PAYMENT_TYPE_DISABLED -> {
                                // This needs the exact form "type_money_<code>_is_disabled". A
                                // string such as "type_money_x_disabled" passes the earlier check
                                // but finds no PaymentType here, so it ends up as a plain TypedKey
                                // at 388.
                                val type = PaymentType.values().find { payment ->
                                    "type_money_${payment.code}_is_disabled" == errorCode.second
                                }
                                type?.run {
                                    stateError = PaymentTypeError(this)
                                }
                            }

                            FailureCode.FORMAT -> {
                                // The server time is null when the key is absent or empty;
                                // otherwise it is parsed with the SERVER date format.
                                val serverTime = json.optString("server_time").takeIf { it.isNotEmpty() }?.let { date ->
                                    DateFormats.SERVER.parse(date, null)
                                }
                                val utc = json.optLong("utc", -1)
                                stateError = CalendarError(serverTime, errorCode.first, message)
                            }

                            FailureCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN -> {
                                val balancePrefix = FailureCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN.code
                                val count = balancePrefix.length + 1
                                if (errorCode.second.length > count) {
                                    val minBalance = errorCode.second.drop(count).toIntOrNull()
                                }
                            }

                            FailureCode.CURL_ERROR_TIME_OUT -> {
                                // A server-reported curl timeout becomes a TimeoutError carrying a
                                // TimeoutException.
                                stateError = TimeoutError(TimeoutException("Server say: Curl time out"))
                            }

                            else -> {
                                // This depends on FailureCode declaration order: inserting or
                                // moving an enum constant shifts which codes fall in 72..75. A
                                // specific limit failure is built only when "limit_error_data"
                                // holds an integer.
                                if (errorCode.first.ordinal in 72..75) {
                                    val limit = json.optInt("limit_error_data", Int.MIN_VALUE)
                                        .takeIf { it != Int.MIN_VALUE }
                                    if (limit != null) {
                                        stateError = when (errorCode.first.ordinal) {
                                            72 -> AboveMaximumFailure(limit)
                                            73 -> BelowMinimumFailure(limit)
                                            74 -> LimitExceededFailure(limit)
                                            75 -> InsufficientFundsFailure(limit)
                                            else -> null
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any matched code that no branch turned into a specific error becomes a
                    // TypedKey with that code. If no entry matched at all, the result is
                    // TypedKey(UNKNOWN).
                    stateError = stateError ?: errorCode?.run { TypedKey(first, message) } ?: TypedKey(FailureCode.UNKNOWN, message)
                    stateError
                } else {
                    val userStatus = json.optInt("user_status", -1) // -1 означает, что параметра нет
                    // A user_status code that no BlockedState declares is treated as NORMAL.
                    val userState: BlockedState = if (userStatus != -1) {
                        BlockedState.values().find { blockedState ->
                            blockedState.code == userStatus
                        } ?: BlockedState.NORMAL
                    } else BlockedState.NORMAL
                    var stateError: TypedKey? = null
                    // The three blocked states all report USER_IN_BLACK_LIST. Any other state
                    // produces an error only when the message is non-empty, so otherwise
                    // parseError returns null.
                    when (userState) {
                        BlockedState.BLOCKED,
                        BlockedState.ORDERS_BLOCKED,
                        BlockedState.ORDERS_FROM_APP_BLOCKED -> {
                            stateError = TypedKey(FailureCode.USER_IN_BLACK_LIST, message)
                        }
                        else -> {
                            if (message.isNullOrEmpty().not()) {
                                stateError = TypedKey(FailureCode.UNKNOWN, message)
                            }
                        }
                    }
                    stateError
                }
            }

            return if (apiError != null) {
                // The chosen error is wrapped together with the custom message read at the start.
                DefaultErrorWrapper(apiError, customMsg)
            } else {
                null
            }
        }

        @JvmStatic
        fun getCustomMessage(json: JSONObject): String = json.optString("custom_msg")

        /**
         * The JVM name differs from toLowerCaseLetters(String) above because both would otherwise
         * compile to the same static signature. Only ASCII 'A'..'Z' change; other characters,
         * which lowercase(Locale.ROOT) would convert, stay as they are.
         */
        @JvmName("toLowerCaseLettersExt")
        @JvmStatic fun String.toLowerCaseLetters(): String {
            // The string is only copied when it contains an ASCII upper case letter.
            val length = length
            var i = 0
            while (i < length) {
                if (get(i) in 'A'..'Z') {
                    // Copying starts at the first upper case letter, because every earlier
                    // character is already known to need no change. Flipping bit 0x20 turns 'A'
                    // (0x41) into 'a' (0x61).
                    val newValue = toCharArray()
                    while (i < length) {
                        val c = newValue[i]
                        if (c in 'A'..'Z') {
                            newValue[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(newValue)
                }
                i++
            }
            // When no letter needed changing, the same instance is returned.
            return this
        }

        /**
         * The mirror of the lower case helper: flipping bit 0x20 turns 'a' (0x61) into 'A' (0x41),
         * and only ASCII 'a'..'z' are changed.
         */
        @JvmStatic fun String.toUpperCaseLetters(): String {
            // The string is only copied when it contains an ASCII lower case letter.
            val length = length
            var i = 0
            while (i < length) {
                if (get(i).isAsciiLower()) {
                    val newValue = toCharArray()
                    while (i < length) {
                        val c = newValue[i]
                        if (c.isAsciiLower()) {
                            newValue[i] = (c.code xor 0x20).toChar()
                        }
                        i++
                    }
                    return String(newValue)
                }
                i++
            }
            return this
        }

        @JvmStatic fun String.equalsIgnoreCaseAscii(other: String): Boolean {
            val length = length
            // The same instance is equal to itself, and strings of different lengths never match,
            // so the character loop runs only for equal lengths.
            if (this === other) {
                return true
            }
            if (length != other.length) {
                return false
            }

            for (i in 0 until length) {
                val a = this[i]
                val b = other[i]
                if (a != b) {
                    // Index of the letter in the alphabet, or a value >= 26 for anything else.
                    val alphaIndex = ((a.code or 0x20) - 'a'.code).toChar()
                    // OR-ing 0x20 folds upper case onto lower case, and a negative difference
                    // wraps to a large Char, so only letters fall below 26. For 'A' against 'a',
                    // both give 0 and match. For '@' (0x40) against '`' (0x60), both fold to 0x60,
                    // but 0x60 minus 'a' wraps to 0xFFFF, so the result is false.
                    if (alphaIndex >= '\u001a' || alphaIndex != ((b.code or 0x20) - 'a'.code).toChar()) {
                        return false
                    }
                }
            }

            return true
        }

        @JvmStatic fun Char.isAsciiLower() = this in 'a'..'z'

        @JvmStatic
        fun parseAddress(address: String, numPorches: String?): Pair<String, String> {

            if (address.isNotEmpty()) {
                val start = address.indexOf('[')
                val end = address.indexOf(']')
                if (start != -1 && end != -1) {
                    val p = arrayListOf<String>()
                    val porch: String = address.substring(start + 1, end).trim()
                    // The text after ']' is appended without trimming, after a single space.
                    val street: String = "${address.substring(0, start).trim()} ${address.substring(end + 1, address.length)}"

                    if (porch.isNotEmpty()) {
                        p.add(porch)
                    }
                    if (!numPorches.isNullOrEmpty()) {
                        p.add(numPorches)
                    }
                    return street to p.joinToString(", ")
                }
            }

            return address to (numPorches ?: "")
        }

        @JvmStatic
        fun interleave(
            a: String, b: String
        ): String {
            // a must be as long as b or exactly one character longer. For example, "ace" and "bd"
            // give "abcde".
            val diff = a.length - b.length
            if (diff < 0 || diff > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val combined = StringBuilder(a.length + b.length)
            a.indices.forEach {
                combined.append(a[it])
                if (b.length > it) {
                    combined.append(b[it])
                }
            }
            return combined.toString()
        }

        @JvmStatic
        fun pooledExecutor(): PooledExecutor? {
            // The fast path skips the lock once the instance exists. The null check is repeated
            // inside the lock so that a caller who waited does not replace an instance created
            // meanwhile.
            PooledExecutor.instance?.let { return it }
            synchronized(PooledExecutor::class.java) {
                if (PooledExecutor.instance == null) {
                    PooledExecutor.instance = PooledExecutor(0)
                }
            }
            return PooledExecutor.instance
        }

        @JvmStatic
        fun mainThreadExecutor(): HandlerExecutor? {
            MainThreadExecutors.instance?.let { return it }
            synchronized(MainThreadExecutors::class.java) {
                if (MainThreadExecutors.instance == null) {
                    // The handler wraps the main Looper, so tasks submitted to this executor run
                    // on the main thread.
                    MainThreadExecutors.instance = HandlerExecutor(Handler(Looper.getMainLooper()))
                }
            }
            return MainThreadExecutors.instance
        }

        @JvmStatic
        fun Int.ceilDiv(b: Int): Int {
            val a = this
            val mode = RoundingMode.CEILING
            if (b == 0) {
                throw ArithmeticException("/ by zero")
            }
            val div = a / b // Do the division first.
            val rem = a - b * div
            if (rem == 0) {
                return div
            }
            // +1 or -1 depending on the sign of the exact quotient.
            val signum = (a xor b) shr 31 or 1
            // The mode is fixed to CEILING, so only that branch runs. It adds one step exactly
            // when the quotient is inexact and positive.
            val increment = when (mode) {
                RoundingMode.UNNECESSARY -> {
                    b_2.d(rem == 0)
                    false
                }
                RoundingMode.DOWN -> false
                RoundingMode.FLOOR -> signum < 0
                RoundingMode.UP -> true
                RoundingMode.CEILING -> signum > 0
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val absRem = abs(rem)
                    val cmpRemToHalfDivisor = absRem - (abs(b) - absRem)
                    if (cmpRemToHalfDivisor == 0) false else cmpRemToHalfDivisor > 0
                }
                else -> throw AssertionError()
            }
            return if (increment) div + signum else div
        }

        @JvmStatic
        fun log2Exact(x: Int): Int {
            val mode = RoundingMode.UNNECESSARY
            require(x > 0) { "x ($x) must be > 0" }
            return when (mode) {
                RoundingMode.UNNECESSARY -> {
                    b_2.d((x > 0) and ((x - 1 and x) == 0))
                    31 - Integer.numberOfLeadingZeros(x)
                }
                RoundingMode.DOWN, RoundingMode.FLOOR -> 31 - Integer.numberOfLeadingZeros(x)
                RoundingMode.UP, RoundingMode.CEILING -> {
                    val lz = 32 - Integer.numberOfLeadingZeros(x - 1)
                    lz
                }
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val leadingZeros = Integer.numberOfLeadingZeros(x)
                    val cmp = (-1257966797 ushr leadingZeros) - x
                    val logFloor = 31 - leadingZeros
                    logFloor + (cmp ushr 31)
                }
                else -> throw AssertionError()
            }
        }

        @JvmStatic fun Int.checkedAdd(b: Int): Int {
            // The sum is computed in Long, where it cannot overflow; it fits in an Int only if it
            // survives the round trip. Int.MAX_VALUE.checkedAdd(1) gives 2147483648, which
            // truncates to -2147483648, so it throws.
            val a = this
            val longA: Long = a.toLong()
            val longB: Long = b.toLong()
            val sum: Long = longA + longB
            val toInt: Int = sum.toInt()
            if (sum != toInt.toLong()) {
                throw ArithmeticException("overflow: checkedAdd($a, $b)")
            }
            return toInt
        }

        @JvmStatic
        fun getDefault(): InstanceHolder? {
            InstanceHolder.instance?.let { return it }
            synchronized(InstanceHolder::class.java) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = InstanceHolder()
                }
            }
            return InstanceHolder.instance
        }

        @JvmStatic
        fun createQuirks(cameraCharacteristicsCompat: CameraCharacteristicsCompat): Quirks {
            // CameraX checks each camera quirk against the device and its quirk settings itself.
            return CameraQuirks.get(cameraCharacteristicsCompat.cameraId, cameraCharacteristicsCompat)
        }

        // Below API 23 the hidden mOverlapAnchor field of PopupWindow is set through reflection.
        @JvmStatic
        fun setOverlapAnchor(popupWindow: PopupWindow, overlapAnchor: Boolean) {
            // From API 23, the setting is delegated to PopupWindowApi23 and reflection is never
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PopupWindowApi23.setOverlapAnchor(popupWindow, overlapAnchor)
                return
            }
            // The lookup is attempted only once per process. The flag is set even when the field
            // was not found, so later calls skip both the lookup and the setting.
            if (!overlapAnchorLookedUp) {
                try {
                    overlapAnchorField = PopupWindow::class.java.getDeclaredField("mOverlapAnchor")
                    overlapAnchorField!!.isAccessible = true
                } catch (e: NoSuchFieldException) {
                    Log.i("PopupWindowCompatApi21", "Could not fetch mOverlapAnchor field from PopupWindow", e)
                }
                overlapAnchorLookedUp = true
            }
            val field = overlapAnchorField
            if (field != null) {
                try {
                    // Kotlin's indexed assignment on a Field calls Field.set on this popup
                    // instance.
                    field[popupWindow] = overlapAnchor
                } catch (e: IllegalAccessException) {
                    Log.i("PopupWindowCompatApi21", "Could not set overlap anchor field in PopupWindow", e)
                }
            }
        }

        /**
         * These flags and cached reflection handles are shared by every PopupWindow. They are
         * filled by the first call below API 23.
         */
        @JvmField
        var overlapAnchorLookedUp = false

        @JvmField
        var overlapAnchorField: Field? = null

        @JvmField
        var windowLayoutTypeMethod: Method? = null

        @JvmField
        var windowLayoutTypeLookedUp = false

        @JvmStatic
        fun setWindowLayoutType(
            popupWindow: PopupWindow, layoutType: Int
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PopupWindowApi23.setWindowLayoutType(popupWindow, layoutType)
                return
            }
            // The flag is set after any lookup attempt, so a failed lookup is never retried and
            // later calls do nothing.
            if (!windowLayoutTypeLookedUp) {
                try {
                    windowLayoutTypeMethod = PopupWindow::class.java.getDeclaredMethod("setWindowLayoutType", Int::class.javaPrimitiveType)
                    windowLayoutTypeMethod!!.isAccessible = true
                } catch (e: Exception) {
                    // Reflection method fetch failed. Oh well.
                }
                windowLayoutTypeLookedUp = true
            }
            val method = windowLayoutTypeMethod
            if (method != null) {
                try {
                    method.invoke(popupWindow, layoutType)
                } catch (e: Exception) {
                    // Reflection call failed, eh.
                }
            }
        }
    }
}
