/*
 * Sends two key-agreement requests through NetworkClient2 and turns each answer into an ApiResult.
 * Each method adds its parameters to a request and opens an upload with the request type's
 * metadata. It then sets resolvedUrl to EncryptionMode.NO, loads the ApiResponse, and passes it
 * through SslConfig.applyTo with parseResponse as the mapper. requestKeyExchange needs a non-empty
 * driver id, while confirmPhone does not check for one.
 */
package app.response

import com.bumptech.glide.z
import app.key.ApiResult as BaseApi
import crypto.EncryptionMode
import app.di.DriverInfo
import app.error.DriverIdMissingException
import app.network2.NetworkClient2
import app.network2.SslConfig
import app.servers.RequestType
import app.state2.ApiResponse
import app.state2.ResponseStatus

class ApiClient(
    val httpClient: NetworkClient2,
    argumentsProvider: DriverInfo
) : BaseApi(argumentsProvider) {
    /**
     * One parser instance serves both requests; its parseResponse is passed as a function
     * reference rather than called directly.
     */
    val responseHandler: ResponseParser = ResponseParser()

    suspend fun requestKeyExchange(
        g: String?,
        p: String?,
        a: String?,
        irt: String?
    ): ApiResult {
        // An empty driver id returns at once, with no network call, as an ERROR result carrying
        // code -1, empty strings, a ttl of 0 and no endpoints.
        if ((data as DriverInfo).getDriverId().length == 0) {
            return ApiResult(ResponseStatus.ERROR, DriverIdMissingException(), -1, "", "", 0L, emptyList())
        }
        val type = RequestType.GENERATE_AES_KEY
        val request = BaseApi.toRequest(this, type)
        // This request uses the underscored names g_, p_ and A_. confirmPhone sends the same
        // values as g, p and A.
        request.addParam("g_", g)
        request.addParam("p_", p)
        request.addParam("A_", a)
        // irt is optional: when it is null or empty, the parameter is left off the request
        // entirely.
        if (irt != null && irt.length > 0) {
            request.addParam("irt", irt)
        }
        val call = httpClient.newUpload(BaseApi.toRequestMeta(type), request)
        call.resolvedUrl = EncryptionMode.NO
        val r1: ApiResponse = call.loadData()
        return SslConfig.applyTo(r1, responseHandler::parseResponse)
    }

    suspend fun confirmPhone(
        phone: String?,
        code: String?,
        g: String?,
        p: String?,
        a: String?
    ): ApiResult {
        // This path has no driver-id guard, so an empty id still reaches the server.
        val r_type = RequestType.PULT_UT_GEN_CRYPTO_KEYS
        val request = com.bumptech.glide.d_2.z(r_type, data as DriverInfo)
        request.addParam("phone", phone)
        request.addParam("code", code)
        request.addParam("g", g)
        request.addParam("p", p)
        request.addParam("A", a)
        val call = httpClient.newUpload(BaseApi.toRequestMeta(r_type), request)
        call.resolvedUrl = EncryptionMode.NO
        val r1: ApiResponse = call.loadData()
        return SslConfig.applyTo(r1, responseHandler::parseResponse)
    }
}
