// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the client of the Radar
// geolocation service. It posts what the collectors saw as JSON to the configured address and
// reads the answer.
package ru.alneria.sdk.positioning.radar.internal

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RadarGeolocationClient(
    private val apiKey: String,
    private val baseUrl: String,
    private val appId: String,
    private val httpClient: OkHttpClient,
) {
    internal suspend fun getGeolocation(request: GeolocationRequest): Result<RadarResponse> = withContext(Dispatchers.IO) {
        try {
            val call = Request.Builder()
                .url(baseUrl.trimEnd('/') + "/geolocation")
                .header("Authorization", apiKey)
                .post(toJson(request).toString().toRequestBody("application/json".toMediaType()))
                .build()
            httpClient.newCall(call).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    Result.failure(IOException("HTTP ${response.code}: $body"))
                } else {
                    Result.success(parse(body))
                }
            }
        } catch (e: IOException) {
            Result.failure(e)
        } catch (e: JSONException) {
            Result.failure(e)
        }
    }

    private fun toJson(request: GeolocationRequest): JSONObject = JSONObject().apply {
        put("appId", appId)
        put("wifiAccessPoints", JSONArray(request.wifiAccessPoints.map {
            JSONObject().put("bssid", it.bssid).put("signalDbm", it.signalDbm)
        }))
        put("cellTowers", JSONArray(request.cellTowers.map {
            JSONObject().put("radio", it.radio).put("cellId", it.cellId).put("areaCode", it.areaCode)
                .put("signalDbm", it.signalDbm)
        }))
        put("ipAddresses", JSONArray(request.ipAddresses))
        request.lastLocation?.let {
            put("lastLocation", JSONObject().put("latitude", it.latitude).put("longitude", it.longitude)
                .put("accuracy", it.accuracy.toDouble()))
        }
    }

    private fun parse(body: String): RadarResponse {
        val json = JSONObject(body)
        val location = json.optJSONObject("location")?.let {
            RadarLocation(it.getDouble("latitude"), it.getDouble("longitude"), it.optDouble("accuracy", 0.0).toFloat())
        }
        val error = json.optJSONObject("error")?.let { RadarResponseErrorDetails(it.getString("description")) }
        return RadarResponse(json.getString("state"), json.getInt("statusCode"), location, error)
    }
}
