/*
 * Fetches a dynamic code for one driver with a single GET request on the repository's HTTP client
 * and returns the loaded answer.
 */
package app.orders4

import java.util.concurrent.TimeUnit

import okhttp3.Request

internal class FetchDynamicCodeLambda(
    private val driverId: String,
    private val repository: FuelCardsRepository,
) {
    suspend fun run(): Any? {
        val request = Request.Builder()
            .url("https://api.fuelcards.example/api/private/get_dynamic_code?uid=PARTNER_UID&driver_id=$driverId")
            .header("authToken", "AUTH_TOKEN_PLACEHOLDER")
            .header("deviceToken", repository.repositoryArgumentsProvider.getDeviceId())
            .build()
        val call = repository.httpClient.newCall2(request)
        // The ten-second limit is set on this call alone, before loadData sends it.
        call.timeout(10L, TimeUnit.SECONDS)
        // The answer comes back as the client's ApiResponse, read and closed by the client.
        return call.loadData()
    }

}
