package parking

import app.address2.AddressEntity
import app.key.ApiResult
import app.di.DriverInfo
import app.di.DriverUtils
import geo.PhoneRegexHolder
import app.network2.NetworkClient2
import result.ResultHandler
import java.util.Locale

/**
 * Requests call run inside with(repository), so httpClient, resultHandler and the extensions below
 * are their receivers.
 */
class ParkingRepository(
    val httpClient: NetworkClient2,
    val bridge: DriverUtils,
    repositoryArgumentsProvider: DriverInfo
) : ApiResult(repositoryArgumentsProvider) {

    /**
     * Every request built on this repository delivers its result to this one handler.
     */
    val resultHandler = ResultHandler()

    /** Maps the answers of the parking requests (GET_ORDER_PARKING, SET_ORDER_PARKING). */
    val parser = ParkingParser()

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatchers: app.dispatch.DispatcherHolder
        get() = extra as app.dispatch.DispatcherHolder

    /**
     * Strings of five characters or fewer are returned whole. For example, 123 stays 123.
     */
    fun String.lastFiveChars(): String =
        if (this.length > 5) this.substring(this.length - 5) else this

    // Digits of the first regex match in the lowercased note, or null when there are none
    fun AddressEntity.extractPhoneDigits(): String? =
        note?.let { text ->
            PhoneRegexHolder.regex.findAll(text.lowercase(Locale.ROOT)).firstOrNull()
        }?.value?.filter(Char::isDigit)?.takeIf { it.isNotEmpty() }

    // Escapes backslashes and quotes for use inside a JSON string; null gives "null"
    fun String?.escapeJson(): String =
        toString().replace("\\", "\\\\").replace("\"", "\\\"")
}
