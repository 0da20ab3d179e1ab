/*
 * Builds a JSON body for an open-gate request and posts it to the parking service, then passes the
 * loaded answer to the repository's `resultHandler.barrierOpen`. The body holds the coordinates,
 * the last five characters of both phones, a country name and address fields from the optional
 * order. `run` executes inside `with(repository)`, so the repository supplies `httpClient`,
 * `resultHandler` and the string helpers it uses.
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

class BarrierOpenRequest(
    private val id: String,
    private val coordinates: LatLngPoint,
    private val repository: ParkingRepository,
    private val driverPhone: String,
    private val tenantPhone: String,
    private val country: Country,
    private val order: AddressEntity?,
    private val orderId: String
) {
    /**
     * Whatever `applyTo` returns becomes the result, so the caller gets the handler's output, not
     * the raw response.
     */
    suspend fun run(): Any = with(repository) {
        val lat = GeoTextUtils.formatCoordinate(coordinates.xCoord)
        val lon = GeoTextUtils.formatCoordinate(coordinates.yCoord)
        // A phone such as "+79991234567" is sent as "34567"; strings of five characters or fewer
        // are sent whole.
        val driverPhoneTs = driverPhone.lastFiveChars()
        val tenantPhoneTs = tenantPhone.lastFiveChars()

        // Any other country is sent as an empty `orderCountry`.
        val countryStr = when (country) {
            Country.RU -> "Россия"
            Country.BE -> "Беларусь"
            else -> ""
        }

        // With no order or no details, the city, street and building are sent as empty strings.
        val city = order?.details?.parent ?: ""
        val street = order?.details?.highway ?: ""
        val building = order?.details?.house ?: ""
        // Only the digits of the first regex match in the order note are used; with no match, or
        // no order, "0" is sent.
        val apartment = order?.extractPhoneDigits() ?: "0"
        // Both a missing entrance and an empty one become "0".
        val entrance = order?.details?.enter?.ifEmpty { "0" } ?: "0"

        // `lat` and `lon` go in unquoted as numbers. The address fields pass through `escapeJson`
        // so quotes or backslashes in them stay inside their JSON strings.
        val json = "{  \"id\": \"$id\",  \"lat\": $lat,  \"lon\": $lon,  " +
                "\"driverPhone\": \"$driverPhoneTs\",  \"tenantPhone\": \"$tenantPhoneTs\",  \"orderCountry\": \"$countryStr\",  " +
                "\"orderCity\": \"${city.escapeJson()}\",  \"orderStreet\": \"${street.escapeJson()}\",  \"orderBuilding\": \"${building.escapeJson()}\",  \"orderApartment\": \"$apartment\",  " +
                "\"orderEntrance\": \"${entrance.escapeJson()}\",  \"orderId\": \"$orderId\",  \"vehicleType\": \"automobile\"}"

        val request = Request.Builder()
            .url(URL("https://api.parking-service.example/integration-api/v7/opengate"))
            .header("Content-Type", "application/json")
            .header("SecretKey", "YOUR_SECRET_KEY")
            .post(json.toRequestBody())
            .tag(RequestData("barriers_open", json))
            .build()

        val call = httpClient.newCall2(request)
        // The 20-second timeout is set on the call before `loadData` starts it.
        call.setTimeout(20, TimeUnit.SECONDS)
        call.loadData()
            .applyTo(resultHandler::barrierOpen)
    }
}
