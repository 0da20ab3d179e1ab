package app.orders4

import api.response.ScopedEventSource
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.driver2.ApiResponseParser
import app.driver2.ApiResponseParser2
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.servers.RequestType
import app.coroutines4.PresenterCoroutine
import app.api.response.DriverCityTypeResponse
import app.api.response.DriverProfileResponse
import app.api.response.ErrorResponse
import app.api.response.ResultWithTypeResponse
import app.api.response.SuspensionResponse
import app.error.TypedException
import events.PhoneEvent
import app.maps.util.AppType
import responses.CodeRequestResponse
import responses.ConfirmType
import base.PultApiResponse
import crypto.NetworkCryptoManager

class SettingsRepository(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    settingsMapper: ApiResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2,
) : TcpRequestHandler(
    tcpClientWrapper = tcpClientWrapper,
    httpClient = httpClient,
    events = events,
    networkCrypto = networkCrypto,
    mapper = mapper,
    repositoryArgumentsProvider = repositoryArgumentsProvider,
    logger = logger,
) {
    /**
     * settingsMapper is not passed to TcpRequestHandler. It is kept here as its own public property,
     * next to the ResponseParser that the base class receives.
     */
    val settingsMapper: ApiResponseParser = settingsMapper

    /** The scope the statistics requests run in (C6.l_2 kind 22); the same as [dispatchers]. */
    val scope: DispatcherHolder
        get() = dispatchers

    /** Asks the server for the driver's settings; the response handlers apply what comes back. */
    suspend fun fetch(): ExtendedStatusResult =
        requestWithDefaults(RequestType.SETTINGS, ApiResult.toRequest(this, RequestType.SETTINGS))

    /**
     * Logs in with the value stored as PASSWORD, which every request carries (ENTER, sent by
     * [PresenterCoroutine] kind 24): an OK answer with a body becomes a [CodeRequestResponse] when it
     * asks for the SMS code, a [DriverCityTypeResponse] when it names no driver, else the driver's
     * [DriverProfileResponse]. An answer, refused or not, that names a suspension becomes a
     * [SuspensionResponse], and one whose error asks for the phone number a [PhoneEvent]; any
     * other result is returned as it came.
     */
    suspend fun login(): ExtendedStatusResult {
        val result = PresenterCoroutine(this, 24).invoke(null) as ExtendedStatusResult
        val json = (result as Any as? PultApiResponse)?.json
        // A suspended driver: until when ("suspended_to") and why ("suspended_reason"); the
        // error the answer carries is kept.
        if (json != null && json.has("suspended_to")) {
            return SuspensionResponse(result.error as? TypedException, result.errorCode, result.fromCache, json.optString("suspended_to"), json.optString("suspended_reason"))
        }
        // The driver has to log in with the phone number, as ENTER_ERROR_USE_NICKNAME asks for the nick.
        if (json?.optJSONArray("error")?.optString(0) == "ENTER_ERROR_USE_PHONE") {
            return PhoneEvent(result.errorCode, result.fromCache)
        }
        if (!result.isOk || json == null) {
            return result
        }
        // An answer that names how the SMS code is confirmed ("confirm", a ConfirmType ordinal)
        // asks for the code before the profile comes.
        ConfirmType.values().getOrNull(json.optInt("confirm", -1))?.let {
            val cityType = AppType.findOrDefault(AppType.UNKNOWN, json.optString("wcity"))
            return CodeRequestResponse(result.errorCode, result.fromCache, cityType, it, json.optInt("retry"))
        }
        // A driver known only by the service ("wcity") activates this device by an SMS code first.
        if (!json.has("id_dr")) {
            return DriverCityTypeResponse(result.errorCode, result.fromCache, AppType.findOrDefault(AppType.UNKNOWN, json.optString("wcity")))
        }
        return ApiResponseParser2.parseDriverProfile(result.fromCache ?: false, result.errorCode, json)
    }

    /**
     * Asks the server to send the activation code; gcmType tells it this build's push service,
     * as the registration code request does. An OK answer with a body becomes a
     * [ResultWithTypeResponse], a refused one an [ErrorResponse] with the server's error.
     */
    suspend fun sendSms(gcmType: Int): ExtendedStatusResult {
        val type = RequestType.PULT_UT_GENERATE_SMS
        val request = ApiResult.toRequest(this, type)
        request.putInt("gcm_type", gcmType)
        val result = requestWithDefaults(type, request)
        // A sent code: how it is confirmed, the driver's service and the seconds before another.
        val json = (result as Any as? PultApiResponse)?.json
        if (json == null) return result
        if (!result.isOk) return ErrorResponse(result.error as? TypedException, result.errorCode, result.fromCache)
        val cityType = AppType.findOrDefault(AppType.UNKNOWN, json.optString("wcity"))
        return ResultWithTypeResponse(result.errorCode, result.fromCache, ConfirmType.values().getOrElse(json.optInt("confirm")) { ConfirmType.CODE_SENT }, cityType, json.optInt("retry"))
    }
}
