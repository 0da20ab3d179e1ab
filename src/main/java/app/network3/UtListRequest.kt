/*
 * Fetches the driver's car list over repository.defaultHttpClient when variant is 0
 * (PULT_GET_LIST_AUTO), and the car status for any other variant (PULT_GET_AUTO_STATUS). Unlike
 * the UT requests, it adds no fields of its own: the whole query comes from ApiResult.toRequest
 * for the repository and request type.
 */
package app.network3

import app.key.ApiResult
import app.network2.SslConfig
import app.orders4.ResponseMapper
import app.servers.RequestType

class UtListRequest(private val repository: HttpRepository, private val variant: Int) {
    /**
     * The mapped result is returned as Any, so callers must cast it according to variant.
     */
    suspend fun execute(): Any {
        when (variant) {
            0 -> {
                val requestType = RequestType.PULT_GET_LIST_AUTO
                val query = ApiResult.toRequest(repository, requestType)
                val callExecute =
                    repository.defaultHttpClient.newUpload(ApiResult.toRequestMeta(requestType), query)
                        .loadData()
                return SslConfig.applyTo(
                    callExecute,
                    ResponseMapper(repository.cache, 17)
                )
            }

            else -> {
                val requestType2 = RequestType.PULT_GET_AUTO_STATUS
                val query2 = ApiResult.toRequest(repository, requestType2)
                val callExecute2 =
                    repository.defaultHttpClient.newUpload(ApiResult.toRequestMeta(requestType2), query2)
                        .loadData()
                return SslConfig.applyTo(
                    callExecute2,
                    ResponseMapper(repository.cache, 18)
                )
            }
        }
    }
}
