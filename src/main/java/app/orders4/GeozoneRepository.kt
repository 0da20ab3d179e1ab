package app.orders4

import app.orders4.TcpRequestHandler
import app.camera.CameraUtils
import app.data.result.StatusResult
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.geo2.LatLngPoint
import app.geozone.GeozoneHelper
import app.key.ApiResult
import app.logging.Logger2
import app.model.GeozoneItem
import app.network2.NetworkClient2
import app.servers.RequestType
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager

/**
 * Takes the same arguments as the other server repositories and passes them to TcpRequestHandler
 * unchanged and in the same order.
 */
class GeozoneRepository(
    tcpClientWrapper: TcpClient,
    httpClient: NetworkClient2,
    events: ScopedEventSource,
    networkCrypto: NetworkCryptoManager,
    mapper: ResponseParser,
    repositoryArgumentsProvider: DriverInfo,
    logger: Logger2,
): TcpRequestHandler(
    tcpClientWrapper,
    httpClient,
    events,
    networkCrypto,
    mapper,
    repositoryArgumentsProvider,
    logger) {

    /**
     * Sends the drawn zone: its corners as "lat:lon" joined with ";", the form the current zone is
     * loaded in. Elements that are not points are left out.
     */
    suspend fun saveGeozone(points: List<Any?>): StatusResult {
        val type = RequestType.SET_GEOZONE_AREA
        val request = ApiResult.toRequest(this, type)
        request.putString("geozone", points.filterIsInstance<LatLngPoint>().joinToString(";") { "${it.latitude}:${it.longitude}" })
        return CameraUtils.parseResult(httpClient.newUpload(ApiResult.toRequestMeta(type), request).loadData())
    }

    companion object {
        /** The geozone mode in use, the one [GeozoneHelper] keeps. */
        val currentMode: GeozoneItem get() = GeozoneHelper.currentMode
    }
}
