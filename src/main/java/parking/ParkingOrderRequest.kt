/*
 * Builds a JSON body that lists one order with its coordinates, country, address and shortened
 * phones, and posts it to the parking endpoint. The answer goes to `resultHandler.barriersList`.
 * It runs inside `with(repository)` for the client, the handler and the string helpers. Unlike the
 * open-gate request, the order here cannot be null, but its details can.
 */
package parking

import app.address2.AddressEntity
import app.geo.GeoTextUtils
import app.geo2.LatLngPoint
import app.maps.util.Country
import app.network2.applyTo
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import app.query.RequestData
import java.net.URL
import java.util.concurrent.TimeUnit

class ParkingOrderRequest(
    private val orderId: String,
    private val coordinates: LatLngPoint,
    private val repository: ParkingRepository,
    private val country: Country,
    private val order: AddressEntity,
    private val tenantPhone: String,
    private val driverPhone: String
) {

    suspend fun run(): Any = with(repository) {
        val lat = GeoTextUtils.formatCoordinate(coordinates.xCoord)
        val lon = GeoTextUtils.formatCoordinate(coordinates.yCoord)
        // Countries other than RU and BE are sent as an empty string.
        val countryC = when (country) {
            Country.RU -> "Россия"
            Country.BE -> "Беларусь"
            else -> ""
        }
        // These stay nullable, and `escapeJson` turns null into the text "null", so a missing city
        // is sent as "city": "null".
        val city = order.details?.parent
        val street = order.details?.highway
        val building = order.details?.house
        val entrance = order.details?.enter
        // With no phone digits in the note, the apartment is an empty string here, not "0" as in
        // the open-gate request.
        val apartment = order.extractPhoneDigits() ?: ""
        val tenantPhoneTs = tenantPhone.lastFiveChars()
        val driverPhoneTs = driverPhone.lastFiveChars()

        // The `orders` array always holds exactly one entry, and `leaveatDoor` is always false.
        val json = "{" +
                "  \"orders\": [" +
                "    {" +
                "      \"orderId\": \"$orderId\"," +
                "      \"lat\": $lat," +
                "      \"lon\": $lon," +
                "      \"country\": \"$countryC\"," +
                "      \"city\": \"${city.escapeJson()}\"," +
                "      \"street\": \"${street.escapeJson()}\"," +
                "      \"building\": \"${building.escapeJson()}\"," +
                "      \"entrance\": \"${entrance.escapeJson()}\"," +
                "      \"apartment\": \"$apartment\"," +
                "      \"tenantPhone\": \"$tenantPhoneTs\"," +
                "      \"driverPhone\": \"$driverPhoneTs\"," +
                "      \"leaveatDoor\": false" +
                "    }" +
                "  ]" +
                "}"

        // The request is tagged "barriers_list" along with the body it carries.
        val request = Request.Builder()
            .url(URL("https://api.parking-service.example/integration-api/v7/parking"))
            .header("Content-Type", "application/json")
            .header("SecretKey", "YOUR_SECRET_KEY")
            .post(json.toRequestBody())
            .tag(RequestData("barriers_list", json))
            .build()

        val call = httpClient.newCall2(request)
        // The timeout is 15 seconds, shorter than the open-gate call's 20.
        call.setTimeout(15, TimeUnit.SECONDS)
        call.loadData()
            .applyTo(resultHandler::barriersList)
    }
}
