package app.key

import app.camera4.CameraCallback
import app.query.QueryBuilder
import app.servers.RequestType

/** The request building of [ApiResult] under the names the rides requests use. */
object RequestUtils {
    /** The query of [type] with the driver's common parameters. */
    @JvmStatic
    fun createParams(result: ApiResult, type: RequestType): QueryBuilder = ApiResult.toRequest(result, type)

    /** The server and encryption a call of [type] is made with. */
    @JvmStatic
    fun pathFor(type: RequestType): CameraCallback = ApiResult.toRequestMeta(type)
}
