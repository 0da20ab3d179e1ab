/*
 * Sends a geozone-area request for kind 0 or an SMS-generation request for any other kind, casting
 * owner to the repository each path needs. The SMS path builds its own call on utHttpClient and
 * maps the answer through a ResponseMapper.
 */
package app.orders4

import com.bumptech.glide.z
import app.servers.RequestType
import app.network2.SslConfig
import app.network3.HttpRepository
import app.key.toRequest
import app.key.toRequestMeta

internal class SendCommandLambda(
    private val kind: Int,
    private val owner: Any,
    private val code: Int,
    private val extra: Int,
    private val params: List<String>? = null,
    private val value: String? = null,
) {
    suspend fun run(): Any {
        return when (kind) {
            0 -> {
                // Kind 0 needs a GeozoneRepository owner and non-null params, or the cast or !!
                // throws.
                val repo = owner as GeozoneRepository
                val type = RequestType.SET_GEOZONE_AREA
                val request = toRequest(repo, type)
                request.putInt("zm", code)
                // Points join with semicolons: ["1,2", "3,4"] becomes "1,2;3,4".
                val pointsString = params!!.joinToString(";") { "${it}" }
                request.putString("geozone", pointsString)
                // extra is the retry count here, 250 ms apart.
                repo.requestWithDefaults(type, request, retryCount = extra, retryDelayMs = 250L)
            }
            else -> {
                val repo = owner as HttpRepository
                val type = RequestType.PULT_UT_GENERATE_SMS
                val request = com.bumptech.glide.d_2.z(type, repo.driverInfo)
                request.putString("phone", value!!)
                request.putInt("city", code)
                // Any negative extra leaves gcm_type out of the request.
                if (extra >= 0) {
                    request.putInt("gcm_type", extra)
                }
                val okHttpRequestFactory = repo.utHttpClient.newQueryCall(
                    type.toRequestMeta(),
                    request,
                )
                okHttpRequestFactory.loadData().let { response ->
                    SslConfig.applyTo(response, ResponseMapper(repo.cache, 24))
                }
            }
        }
    }

}
