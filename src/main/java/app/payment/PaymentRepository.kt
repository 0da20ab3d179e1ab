package app.payment

import android.location.Location
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.key.ApiResult
import app.network2.NetworkClient2
import app.network2.SslConfig
import app.order2.ResponseMappingReference
import app.query.QueryBuilder
import app.servers.RequestType
import app.api.response.BalanceResult
import app.data.result.StatusResult
import app.result.ListResponse
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Repository for payments logic.
 */
class PaymentRepository(
    val httpClient: NetworkClient2,
    repositoryArgumentsProvider: DriverInfo
) : ApiResult(repositoryArgumentsProvider) {

    // Adds the city to every request
    override fun buildRequest(requestType: RequestType, location: Location?): QueryBuilder {
        val req = super.buildRequest(requestType, location)
        // The cast holds because the constructor only accepts a DriverInfo. driverCity is read on
        // each build, so a changed city reaches the next request.
        req.putInt("city", (data as DriverInfo).getDriverCity())
        return req
    }

    /**
     * A single parser per repository is shared by every request lambda.
     */
    val responseParser = PaymentResponseParser()

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatcherProvider: DispatcherHolder
        get() = extra as DispatcherHolder

    /** Binds a new bank card; the answer holds the page the card is entered on. */
    suspend fun fillWallet(): BalanceResult =
        withContext(dispatcherProvider.io, CardRequestLambda(0, this)) as BalanceResult

    /** The driver's saved bank cards. */
    suspend fun getPaymentMethods(): ListResponse =
        withContext(dispatcherProvider.io, CardRequestLambda(1, this)) as ListResponse

    /** Removes the saved card [cardId]. */
    suspend fun removeCard(cardId: String): StatusResult =
        withContext(dispatcherProvider.io, RemoveCardRequestLambda(0, this, cardId)) as StatusResult

    /**
     * Pays [amount] into the balance from the saved card [cardToken] (PAY_BY_CARD, with
     * "card_token" and the same "order_price" key as the refill request), read as a refill answer.
     */
    suspend fun payByCard(cardToken: String, amount: Int): Any? = upload(RequestType.PAY_BY_CARD, 17) {
        it.putString("card_token", cardToken)
        it.putInt("order_price", amount)
    }

    /**
     * Asks the server to send the withdrawal SMS code for the request [randId]
     * (REQUEST_WITHDRAW_SMS_CODE, with the same "rand_id" key as the withdraw request).
     */
    suspend fun requestWithdrawSmsCode(randId: String?): Any? = upload(RequestType.REQUEST_WITHDRAW_SMS_CODE, 14) {
        it.putString("rand_id", randId.orEmpty())
    }

    /**
     * Withdraws [amount] from the balance through Senim to the phone number [phone]
     * (PAYMENTS_SENIM_WITHDRAW, with the same "order_price" key as the other withdrawals), read as
     * the Tinkoff withdrawal's answer is.
     */
    suspend fun withdrawSenim(amount: Int, phone: String): StatusResult = upload(RequestType.PAYMENTS_SENIM_WITHDRAW, 23) {
        it.putInt("order_price", amount)
        it.putString("phone", phone)
    } as StatusResult

    /**
     * Sends [type] with the fields [fill] adds, waiting up to a minute for the answer, and reads it
     * with the parser's kind [parserKind].
     */
    private suspend fun upload(type: RequestType, parserKind: Int, fill: (QueryBuilder) -> Unit): Any? =
        withContext(dispatcherProvider.io) {
            val req = ApiResult.toRequest(this@PaymentRepository, type)
            fill(req)
            val response = httpClient
                .newUpload(ApiResult.toRequestMeta(type), req)
                .apply { setTimeout(60, TimeUnit.SECONDS) }
                .loadData()
            SslConfig.checkSecurity(response, ResponseMappingReference(responseParser, parserKind))
        }
}
