package app.orders4

import api.response.ScopedEventSource
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.api.response.SettingsKindResponse
import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.logging.Logger2
import app.network2.NetworkClient2
import app.servers.RequestType
import app.tcp2.TcpClient
import base.PultApiResponse
import crypto.NetworkCryptoManager
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.withContext
import selection.AppEntry

class ShiftRepository(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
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
     * Sends GET_SELECTION_SETTINGS, the same request as ShiftCommandJob with kind 1.
     */
    suspend fun requestShiftAction(): ExtendedStatusResult {
        // The repository's own dispatcher holder, which ApiResult made for it.
        val cpu = dispatchers.dispatchers
        // The request runs on the holder's dispatchers, not the caller's context.
        return withContext(cpu) {
            val type =RequestType.GET_SELECTION_SETTINGS
            val result = requestWithDefaults(type, ApiResult.toRequest(this@ShiftRepository, type))
            // An OK answer becomes the settings the screens edit; "kind" keys the cached selection.
            val json = (result as Any as? PultApiResponse)?.json
            if (result.isOk && json != null) {
                SettingsKindResponse(result.errorCode, result.fromCache, mapper.apiResponseParser.parseOrderOptions(json), json.optInt("kind"))
            } else result
        }
    }

    /**
     * Sends SET_SELECTION_SETTINGS on the repository's dispatchers: ap_en always, opt_auto when not
     * empty, radius_search when positive, open_shift only when [openShift].
     */
    suspend fun sendMotivationSettings(selection: AppEntry, radius: Int, openShift: Boolean): ExtendedStatusResult =
        withContext(dispatchers.dispatchers) {
            val type = RequestType.SET_SELECTION_SETTINGS
            val query = ApiResult.toRequest(this@ShiftRepository, type)
            query.putString("ap_en", selection.apEnabled)
            if (selection.autoOptions.isNotEmpty()) query.putString("opt_auto", selection.autoOptions)
            if (radius > 0) query.putInt("radius_search", radius)
            if (openShift) query.putInt("open_shift", 1)
            requestWithDefaults(type, query)
        }

    /** Sends SHIFT_OPEN (ShiftCommandJob kind 2) on the repository's dispatchers. */
    suspend fun openShift(): ExtendedStatusResult =
        withContext(dispatchers.dispatchers) { ShiftCommandJob(this@ShiftRepository, 2)() }

    /** Sends SHIFT_CLOSE (ShiftCommandJob kind 0) on the repository's dispatchers. */
    suspend fun closeShift(): ExtendedStatusResult =
        withContext(dispatchers.dispatchers) { ShiftCommandJob(this@ShiftRepository, 0)() }

}
