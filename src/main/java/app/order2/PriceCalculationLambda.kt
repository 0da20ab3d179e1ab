/*
 * Asks for a new price for an order being edited. The shared request comes from
 * BookingRepository.buildRequest, then the order id, up_v, c_bits and an optional city are added.
 * The request is posted over the repository's HTTP client, and the response is handed to
 * SslConfig.applyTo with an ActionDispatcher.
 */
package app.order2

import app.address2.AddressEntity
import app.form.ActionDispatcher
import app.key.ApiResult
import app.network2.SslConfig
import app.query.QueryBuilder
import app.registration2.OrderRequestParams
import app.servers.RequestType

class PriceCalculationLambda(
    private val repository: BookingRepository,
    private val searchParams: OrderRequestParams,
    private val locations: ArrayList<AddressEntity>,
    private val hardUseTaxo: Boolean,
    private val taxoA: Boolean,
    private val transId: Int,
    private val orderId: Long,
    private val upV: Int,
    private val bits: Long,
    private val city: Int?,
) {
    suspend operator fun invoke(): Any? {
        val type = RequestType.CALCULATE_ORDER_PRICE_FOR_EDITING
        val request = BookingRepository.buildRequest(
            repository, searchParams, locations, hardUseTaxo, taxoA, transId, type
        )
        QueryBuilder.putLong(request, "order_id", orderId)
        QueryBuilder.putInt(request, "up_v", upV)
        QueryBuilder.putLong(request, "c_bits", bits)
        // A non-null city puts a second "city" value after the driver's city from buildRequest; a
        // null city leaves only the driver's.
        city?.let { QueryBuilder.putInt(request, "city", it) }
        val call = repository.httpClient.newUpload(ApiResult.toRequestMeta(type), request)
        val response = call.loadData()
        return SslConfig.applyTo(response, ActionDispatcher(repository, 29))
    }
}
