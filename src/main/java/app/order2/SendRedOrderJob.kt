/*
 * Uploads a changed version of an existing order. The request carries the order id, the up_v
 * version, c_bits, car type, option bits, two payment types, addresses, car counts, distance and a
 * price token. These go into a PULT_RED_ORDER request, and the reply is mapped through the
 * repository's priceCache.
 */
package app.order2

import app.address2.AddressEntity as Address
import encoding.BitmaskEncoder
import geo.encodeAddresses
import app.network2.applyTo
import app.key.ApiResult
import app.maps.util.PaymentType
import app.servers.RequestType

class SendRedOrderJob(
    private val repository: OrderRepository,
    private val orderId: Long,
    private val upVersion: Int,
    private val cBits: Long,
    private val autoType: Int,
    private val options: Set<Int>,
    private val paymentType: PaymentType,
    private val paymentTypeB: PaymentType,
    private val taxiOption: Boolean,
    private val addressList: ArrayList<Address>,
    private val autoCount: Int,
    private val autoCountB: Int,
    private val distance: Int,
    private val priceToken: String
) {

    suspend fun run(): Any? {
        val type = RequestType.PULT_RED_ORDER

        val params = repository.toRequest(type)
        params.putLong("order_id", orderId)
        params.putInt("up_v", upVersion)
        params.putLong("c_bits", cBits)
        params.putInt("order_type_auto", autoType)
        params.putString("order_options", BitmaskEncoder.encodeIds(options))
        params.putInt("route_v", 8)
        params.putInt("order_payment_type", paymentType.value)
        params.putInt("order_payment_type_b", paymentTypeB.value)

        var orderAddresses: List<Address> = addressList
        // As with a new order, the taxi option keeps only the first address, and an empty list
        // stays empty.
        if (taxiOption) {
            params.putInt("taxo_a", 1)
            orderAddresses = if (addressList.isNotEmpty()) addressList.subList(0, 1) else emptyList()
        }

        params.putString("order_addresses_j", orderAddresses.encodeAddresses())
        params.putInt("order_c_auto", autoCount)
        // A negative autoCountB leaves order_c_auto_b out, while zero is still sent.
        if (autoCountB >= 0) {
            params.putInt("order_c_auto_b", autoCountB)
        }
        // Distance is sent only when it is positive.
        if (distance > 0) {
            params.putInt("dist", distance)
        }
        // The price token goes in unconditionally, even when it is empty.
        params.putString("jtoken_price", priceToken)

        val networkCall = repository.httpClient.newUpload(ApiResult.toRequestMeta(type), params)
        val response = networkCall.loadData()

        // The reply is mapped by FareResponseParser.responseMapping on the repository's
        // priceCache.
        return response.applyTo(repository.priceCache::responseMapping)
    }

}
