package app.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import id.QueryEndpoint
import app.state2.ResponseStatus

/**
 * Code -1 marks results built without readable response data.
 */
class ApiResult(
    status: ResponseStatus,
    error: TitledBase?,
    val code: Int,
    val payload: String,
    val keyId: String,
    val ttl: Long,
    val customEndPoints: List<QueryEndpoint>
) : StatusResult(status, error)
