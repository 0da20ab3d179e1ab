/*
 * Packs an order's files into one JSON upload and posts it for that order. Each file is read and
 * base64-encoded without line breaks, then added under data with its key and byte count. The whole
 * object is sent as a single string parameter of one request, and the reply is parsed into a
 * StatusResult.
 */
package app.chat2

import android.util.Base64
import app.camera.CameraUtils
import app.data.result.StatusResult
import app.order2.OrdersRepository
import app.key.toRequest
import app.key.toRequestMeta
import app.servers.RequestType
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * An empty map still sends a request, with an empty data array.
 */
suspend inline fun uploadOrderData(
    files: HashMap<Int, String>,
    repository: OrdersRepository,
    orderId0: Long
): StatusResult {
    val suDataArr = JSONArray()

    files.entries.forEach {
        // unreadable files are skipped
        try {
            val so = JSONObject()

            // The whole file is held in memory along with its base64 text.
            val bytes = File(it.value).readBytes()
            so.put("id", it.key)

            val base64 = Base64.encodeToString(bytes, Base64.NO_WRAP)
            so.put("d", base64)

            // s is the raw byte count, not the length of the base64 text; for example, 3 bytes
            // give 4 characters in d and 3 in s.
            val size = bytes.size
            so.put("s", size)

            suDataArr.put(so)
        } catch (t: Throwable) {
        }
    }

    val su = JSONObject().apply {
        put("data", suDataArr)
    }

    val requestType = RequestType.PULT_UPLOAD_ORDER_DATA
    val suRequest = repository.toRequest(requestType)
    suRequest.putLong("order_id", orderId0)
    suRequest.putString("data", su.toString())

    val call = repository.httpClient.newCall(requestType.toRequestMeta(), suRequest)
    // The upload has 30 seconds before the call times out.
    call.timeout(30, TimeUnit.SECONDS)
    val result = call.loadData()
    return CameraUtils.parseResult(result)
}
