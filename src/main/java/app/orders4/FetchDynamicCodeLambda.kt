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
            .header("deviceToken", repository.driverInfo.udid)
            .build()
        val call = repository.httpClient.newCall(request)
        // Caps the whole call, from connect through body read, at ten seconds.
        call.timeout(10L, TimeUnit.SECONDS)
        // The caller owns the returned Response and must close it.
        return call.execute()
    }

}
