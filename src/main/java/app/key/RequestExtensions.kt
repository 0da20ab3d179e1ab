package app.key

import app.camera4.CameraCallback
import app.query.QueryBuilder
import app.servers.RequestType

/** The query of [type] with the driver's common parameters, as [ApiResult.buildRequest] makes it. */
fun ApiResult.toRequest(type: RequestType): QueryBuilder = ApiResult.toRequest(this, type)

@JvmName("toRequestOf")
fun toRequest(result: ApiResult, type: RequestType): QueryBuilder = ApiResult.toRequest(result, type)

/** The server and encryption a call of this type is made with. */
fun RequestType.toRequestMeta(): CameraCallback = ApiResult.toRequestMeta(this)

@JvmName("toRequestMetaOf")
fun toRequestMeta(type: RequestType): CameraCallback = ApiResult.toRequestMeta(type)
