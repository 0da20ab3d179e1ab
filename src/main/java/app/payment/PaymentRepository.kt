package app.payment

import android.location.Location
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.key.ApiResult
import app.network2.NetworkClient2
import app.query.QueryBuilder
import app.servers.RequestType
import app.api.response.BalanceResult
import app.data.result.StatusResult
import app.result.ListResponse
import kotlinx.coroutines.withContext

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
}
