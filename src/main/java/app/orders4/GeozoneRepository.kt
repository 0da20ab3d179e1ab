package app.orders4

import app.orders4.TcpRequestHandler as DeliverySpec
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.geozone.GeozoneHelper
import app.logging.Logger2
import app.model.GeozoneItem
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager

/**
 * Takes the same arguments as the other server repositories and passes them to DeliverySpec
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
): DeliverySpec(
    tcpClientWrapper,
    httpClient,
    events,
    networkCrypto,
    mapper,
    repositoryArgumentsProvider,
    logger) {

    companion object {
        /** The geozone mode in use, the one [GeozoneHelper] keeps. */
        val currentMode: GeozoneItem get() = GeozoneHelper.currentMode
    }
}
