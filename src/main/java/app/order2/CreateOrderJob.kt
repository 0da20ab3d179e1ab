/*
 * Sends a new order to the server. The request carries addresses, phone, car type, payment, time
 * and option bits from the order parameters. It also carries pricing from the quote that
 * routeTracker holds for the chosen car type. The request is then uploaded, and the reply is
 * mapped through the repository's FareResponseParser. The quote fields go in only when carPrices
 * has an entry for application.id.
 */
package app.order2

import app.address2.AddressEntity as Address
import encoding.BitmaskEncoder
import geo.encodeAddresses
import app.network2.applyTo
import app.key.ApiResult
import app.geo2.LatLngPoint
import app.registration2.OrderRequestParams
import app.registration2.FareDetails as RouteTracker
import app.servers.RequestType
import java.util.concurrent.TimeUnit

class CreateOrderJob(
    private val repository: OrderApiRepository,
    private val hasTaxi: Boolean,
    private val addressList: ArrayList<Address>,
    private val phone: String,
    private val application: OrderRequestParams,
    private val location: LatLngPoint?,
    private val routeTracker: RouteTracker,
) {

    suspend fun run(): Any? {
        val requestType = RequestType.CREATE_ORDER
        val params = repository.toRequest(requestType)
        var orderAddresses: List<Address> = addressList
        // With the taxi option only the first address is sent. An empty list stays empty instead
        // of failing in subList.
        if (hasTaxi) {
            params.putInt("taxo_a", 1)
            orderAddresses = if (addressList.isNotEmpty()) addressList.subList(0, 1) else emptyList()
        }
        params.putString("order_addresses_j", orderAddresses.encodeAddresses())
        params.putString("user_phone", phone)
        params.putString("user_code", "")

        params.putInt("order_type_auto", application.id)

        // The location is sent as "x,y" and is left out when no point is known.
        if (location != null) {
            params.putString("user_location", "${location.xCoord},${location.yCoord}")
        }

        params.putInt("order_payment_type", application.paymentKind.value)

        val calendar = application.date
        params.putString("order_time", repository.timeFormat.formatCalendar(calendar, repository.bridge.localTimeZone))
        params.putString("order_date", repository.dateFormat.formatCalendar(calendar, repository.bridge.localTimeZone))
        params.putInt("is_now", 1)
        params.putInt("is_now2", 1)
        params.putString("order_options", BitmaskEncoder.encodeIds(application.loadedIds))

        // Counts whole minutes since the quote's timestamp, truncated, so 150,000 ms gives 2.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - routeTracker.timestamp).toInt()
        params.putInt("order_minutes_delta", minutes)

        params.putInt("dist", routeTracker.totalDistance)

        // The quote is looked up by car type id. A null quote skips every price field below.
        val route = routeTracker.carPrices[application.id]
        val fixedPrice = route?.taxoTariff

        if (route != null) {

            params.putInt("order_c_auto", route.price)

            val jam = route.jamLabel
            // Null or empty jam labels are not sent.
            if (jam != null && jam.isNotEmpty()) {
                params.putString("k_jam", jam)
            }
            fixedPrice?.let {
                params.putString("stat_fixed_price", it.fixed)
            }
            route.jtokenPrice?.let {
                params.putString("jtoken_price", it)
            }
            // A missing hash is sent as an empty string rather than omitted, and so is a missing
            // driver price when hasDriverPrice is set.
            params.putString("price_hash", route.priceHash ?: "")
            params.putInt("discount_proc_used", route.discountProcUsed)
            if (route.hasDriverPrice) {
                params.putString("driver_price", route.driverPrice ?: "")
            }
            params.putInt("promo_discount_price", route.promoDiscountPrice)
        }

        // No quote counts as factor 1.0, and a factor of 1.0 is not sent. Any other factor is sent
        // as a truncated percentage, so 1.25 becomes 125 and 0.999 becomes 99.
        val proc = route?.routeProc ?: 1.0

        if (proc != 1.0) {
            params.putInt("route_proc", (proc * 100).toInt())
        }

        params.putInt("route_v", 8)

        val response = repository.httpClient.newUpload(ApiResult.toRequestMeta(requestType), params)
        val data = response.loadData()
        // The reply is turned into the job's result by the repository's
        // FareResponseParser.responseMapping.
        return data.applyTo(repository.cache::responseMapping)
    }
}
