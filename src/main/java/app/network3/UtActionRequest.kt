/*
 * Sends one of three UT requests picked by variant: 0 activates with PULT_UT_ACTIVATE, 1 asks the
 * driver's status with PULT_UT_GET_STATUS, and any other value, negatives included, asks the car's
 * status with PULT_UT_GET_AUTO_STATUS. Every branch puts phone, code and city into queryBuilder
 * and sends it over repository.utHttpClient. It then passes the loaded call, with a ResponseMapper
 * over repository.cache, to SslConfig.applyTo. The result comes back as Any, so callers must know
 * from variant which type to cast it to.
 */
package app.network3

import com.bumptech.glide.z
import app.key.ApiResult
import app.network2.SslConfig
import app.orders4.ResponseMapper
import app.servers.RequestType

class UtActionRequest(
    private val repository: HttpRepository,
    private val phone: String,
    private val code: String,
    private val city: Int,
    private val variant: Int,
    /** The car's plate number and region, sent with the auto status request when known. */
    private val plateNumber: String? = null,
    private val plateRegion: String? = null
) {
    /**
     * Each call builds a fresh queryBuilder, so nothing carries over between calls. The branches
     * differ only in the request type, the mapper number (15, 19 or 20) and the plate fields.
     */
    suspend fun execute(): Any {
        when (variant) {
            0 -> {
                val requestType = RequestType.PULT_UT_ACTIVATE
                val queryBuilder = com.bumptech.glide.d_2.z(requestType, repository.driverInfo)
                queryBuilder.putString("phone", phone)
                queryBuilder.putString("code", code)
                queryBuilder.putInt("city", city)
                val callExecute =
                    repository.utHttpClient.newUpload(ApiResult.toRequestMeta(requestType), queryBuilder)
                        .loadData()
                return SslConfig.applyTo(
                    callExecute,
                    ResponseMapper(repository.cache, 15)
                )
            }

            1 -> {
                val requestType2 = RequestType.PULT_UT_GET_STATUS
                val queryBuilder2 = com.bumptech.glide.d_2.z(requestType2, repository.driverInfo)
                queryBuilder2.putString("phone", phone)
                queryBuilder2.putString("code", code)
                queryBuilder2.putInt("city", city)
                val callExecute2 =
                    repository.utHttpClient.newUpload(ApiResult.toRequestMeta(requestType2), queryBuilder2)
                        .loadData()
                return SslConfig.applyTo(
                    callExecute2,
                    ResponseMapper(repository.cache, 19)
                )
            }

            else -> {
                val requestType3 = RequestType.PULT_UT_GET_AUTO_STATUS
                val queryBuilder3 = com.bumptech.glide.d_2.z(requestType3, repository.driverInfo)
                queryBuilder3.putString("phone", phone)
                queryBuilder3.putString("code", code)
                queryBuilder3.putInt("city", city)
                // Plate fields go only into the car-status branch and only when non-null, and an
                // empty string is still sent.
                plateNumber?.let { queryBuilder3.putString("number", it) }
                plateRegion?.let { queryBuilder3.putString("region", it) }
                val callExecute3 =
                    repository.utHttpClient.newUpload(ApiResult.toRequestMeta(requestType3), queryBuilder3)
                        .loadData()
                return SslConfig.applyTo(
                    callExecute3,
                    ResponseMapper(repository.cache, 20)
                )
            }
        }
    }
}
