/*
 * Asks the server to calculate the price of an order. BookingRepository.buildRequest supplies the
 * shared booking parameters. This job adds the order's time and date, formatted in the bridge's
 * local time zone, and the phone if one is given. It then uploads the request and parses the reply
 * with FareResponseParser.
 */
package app.order2

import app.address2.AddressEntity as Address
import app.network2.applyTo
import app.fare.FareResponseParser
import app.key.ApiResult
import app.registration2.OrderRequestParams
import app.servers.RequestType

class CalculatePriceJob(
    private val repository: BookingRepository,
    private val orderData: OrderRequestParams,
    private val addressList: ArrayList<Address>,
    private val hasTaxi: Boolean,
    private val isNow: Boolean,
    private val orderType: Int,
    private val phone: String
) {

    suspend fun run(): Any? {
        val requestType = RequestType.CALCULATE_ORDER_PRICE

        val params = BookingRepository.buildRequest(
            repository, orderData, addressList, hasTaxi, isNow, orderType, requestType
        )

        val calendar = orderData.date
        // Time and date are both read from the same calendar, so they cannot drift apart.
        params.putString("ordertime", repository.timeFormat.formatCalendar(calendar, repository.bridge.localTimeZone))
        params.putString("order_date", repository.dateFormat.formatCalendar(calendar, repository.bridge.localTimeZone))
        params.putInt("is_now", 1)
        params.putInt("is_now2", 1)

        // An empty phone leaves user_phone out of the request, but the parser below still receives
        // it.
        if (phone.isNotEmpty()) {
            params.putString("user_phone", phone)
        }

        val call = repository.httpClient.newUpload(ApiResult.toRequestMeta(requestType), params)
        // loadData suspends until the upload has answered.
        val response = call.loadData()
        // The calculation is tied to the phone it was made for: the phone goes in as the
        // details' id.
        return response.applyTo {
            FareResponseParser.parseResponse(phone, it)
        }
    }
}
