package app.orders4

import api.response.ScopedEventSource
import app.data.result.StatusResult
import app.di.DriverInfo
import app.driver.track.ActionLambda
import app.driver2.ResponseParser
import app.jobs.ApiCallJob
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager
import app.dispatch.DispatcherHolder
import kotlinx.coroutines.withContext

class CallRepository(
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

    suspend fun sendStatus(phone: String ,status: Int): Result<Boolean>? {
        // The repository's own dispatcher holder, which ApiResult made for it.
        val cpu = dispatchers.dispatchers

        // ApiCallJob is the block that withContext runs on those dispatchers, so it must fit the
        // suspend block type.
        return withContext(cpu, ApiCallJob(this,status,phone,6))

    }



    /** Writes [message] under [tag] to the app's log, the file that the driver's log upload sends. */
    fun sendLog(tag: String, message: String) {
        Logger2.log(tag, message)
    }

    companion object {
/**
 * This lives in the companion, so the repository is passed in explicitly.
 */
suspend fun sendCallRequest(
        repo: CallRepository,
        orderId: String,
        phone: String,
        cries: Int): Result<Boolean>? {

        // Same dispatcher as sendStatus. For example, cries 9 has the 8 bit set and sends 0, while
        // cries 6 lacks it and sends 1.
        val cpu = repo.dispatchers.dispatchers
        // bit 8 of the mask selects the default flag value (0), otherwise 1 is sent
        return Result.success((withContext( cpu, ActionLambda(repo,phone,orderId,if ((cries and 8) == 0) 1 else 0)) as StatusResult).isOk)
}
}
}
