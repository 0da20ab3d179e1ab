package app.orders4

import api.response.ScopedEventSource
import app.api.response.RateFranchQuestionsResponse
import app.data.result.ExtendedStatusResult
import app.parking.data.RateFranchModel
import base.PultApiResponse
import app.di.DriverInfo
import app.driver2.ResponseParser
import app.logging.Logger2
import app.network2.NetworkClient2
import app.tcp2.TcpClient
import crypto.NetworkCryptoManager

/** Requests of the franchise rating: its questions and the driver's answers. */
class RateFranchRepository internal constructor(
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

    /** Loads the rating questions (RATE_FRANCH_GET_QUESTIONS), answered from the cache if kept. */
    suspend fun loadFranchises() = parseQuestions(RateFranchCommandJob(this, 0)())

    /** The questions of an answered load ("results": question key -> its text), in the answer's order. */
    fun parseQuestions(result: ExtendedStatusResult): ExtendedStatusResult {
        val json = (result as Any as? PultApiResponse)?.json
        if (!result.isOk() || json == null) return result
        val questions = ArrayList<RateFranchModel>()
        json.optJSONObject("results")?.let { results -> results.keys().forEach { questions.add(RateFranchModel(it, results.optString(it))) } }
        return RateFranchQuestionsResponse(result.errorCode, result.fromCache, questions)
    }
}
