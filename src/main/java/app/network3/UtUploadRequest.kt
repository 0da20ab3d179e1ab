/*
 * Uploads a data string with PULT_UT_UPLOAD_DATA over repository.utHttpClient, together with
 * phone, code, key and city, and returns the mapped result cast to StatusResult.
 */
package app.network3

import com.bumptech.glide.z
import app.key.ApiResult
import app.network2.SslConfig
import app.orders4.ResponseMapper
import app.servers.RequestType
import app.data.result.StatusResult
import java.util.concurrent.TimeUnit

class UtUploadRequest(
    private val repository: HttpRepository,
    private val phone: String,
    private val code: String,
    private val data: String,
    private val key: String,
    private val city: Int
) {
    suspend fun execute(): StatusResult {
        val requestType = RequestType.PULT_UT_UPLOAD_DATA
        val queryBuilder = com.bumptech.glide.d_2.z(requestType, repository.driverInfo)
        queryBuilder.putString("phone", phone)
        queryBuilder.putString("code", code)
        queryBuilder.putString("data", data)
        // The key travels under the field name "k".
        queryBuilder.putString("k", key)
        queryBuilder.putInt("city", city)
        val call = repository.utHttpClient.newUpload(ApiResult.toRequestMeta(requestType), queryBuilder)
        // As in the car upload, the 90-second timeout is set before loadData runs the call.
        call.setTimeout(90L, TimeUnit.SECONDS)
        val callExecute = call.loadData()
        // The cast throws ClassCastException if mapper 22 yields anything but a StatusResult.
        return SslConfig.applyTo(
            callExecute,
            ResponseMapper(repository.cache, 22)
        ) as StatusResult
    }
}
