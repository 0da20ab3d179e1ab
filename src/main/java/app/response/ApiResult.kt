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
    val customEndPoints: List<QueryEndpoint>,
    /** The server's time ("server_time", unix seconds); 0 when the answer has none. */
    val serverTime: Long = 0L
) : StatusResult(status, error) {

    // The key agreement's names for the fields (C6.l_2 kind 20): the server's public value, the
    // key id and the key's lifetime in seconds.
    val serverKey: String
        get() = payload

    val sessionId: String
        get() = keyId

    val lifetime: Long
        get() = ttl
}
