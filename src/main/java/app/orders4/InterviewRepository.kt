package app.orders4

import app.data.result.ExtendedStatusResult
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.key.ApiResult
import app.logging.Logger2
import app.network2.NetworkClient2
import app.servers.RequestType
import app.tcp2.TcpClient
import api.response.ScopedEventSource
import crypto.NetworkCryptoManager

/**
 * Takes the same arguments as the other server repositories and passes them to TcpRequestHandler
 * unchanged and in the same order.
 */
class InterviewRepository(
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

    /** Transfers [amount] (minor units) of the driver's balance to the driver with phone [number] (TRANSFER). */
    suspend fun transfer(amount: Int, number: String): ExtendedStatusResult {
        val type = RequestType.TRANSFER
        val query = ApiResult.toRequest(this, type)
        query.putInt("amount", amount)
        query.putString("phone", number)
        return requestWithDefaults(type, query)
    }
}
