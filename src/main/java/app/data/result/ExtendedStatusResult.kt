/*
 * Adds two nullable fields to StatusResult: whether the data came from cache, and a numeric error
 * code.
 */
package app.data.result

import app.data.error.TitledBase
import app.state2.ResponseStatus

open class ExtendedStatusResult(
    status: ResponseStatus,
    response: TitledBase?, val fromCache: Boolean?, val errorCode: Int?
): StatusResult(status, response)
