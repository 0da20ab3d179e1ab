/*
 * Uploads a car's data string with PULT_UT_UPLOAD_AUTO_DATA over repository.utHttpClient, together
 * with city, phone and code, and returns the mapped result cast to StatusResult.
 */
package app.network3

import com.bumptech.glide.z
import app.key.ApiResult
import app.network2.SslConfig
import app.orders4.ResponseMapper
import app.servers.RequestType
import app.data.result.StatusResult
import java.util.concurrent.TimeUnit

class UtAutoUploadRequest(
    private val repository: HttpRepository,
    private val city: Int,
    private val phone: String,
    private val code: String,
    private val data: String,
    private val autoId: String,
    private val trId: Long
) {
    suspend fun execute(): StatusResult {
        val requestType = RequestType.PULT_UT_UPLOAD_AUTO_DATA
        val queryBuilder = com.bumptech.glide.d_2.z(requestType, repository.driverInfo)
        queryBuilder.putInt("city", city)
        queryBuilder.putString("phone", phone)
        queryBuilder.putString("code", code)
        queryBuilder.putString("data", data)
        // The car is named by autoId when it is non-empty, and otherwise by trId when it is
        // positive. With an empty autoId and a trId of 0 or less, neither field is sent.
        if (autoId.isNotEmpty()) {
            queryBuilder.putString("_id_auto", autoId)
        } else if (trId > 0) {
            queryBuilder.putString("tr_id_hash", trId.toString())
        }
        val call = repository.utHttpClient.newUpload(ApiResult.toRequestMeta(requestType), queryBuilder)
        // The 90-second timeout is set on the call before loadData runs it.
        call.setTimeout(90L, TimeUnit.SECONDS)
        val callExecute = call.loadData()
        // The cast throws ClassCastException if mapper 25 yields anything but a StatusResult.
        return SslConfig.applyTo(
            callExecute,
            ResponseMapper(repository.cache, 25)
        ) as StatusResult
    }
}
