package app.result

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** A server answer with the server's status and error and the [data] the request brought back. */
class ServiceResult(
    status: ResponseStatus,
    error: TitledBase?,
    val data: Any?
) : StatusResult(status, error)
