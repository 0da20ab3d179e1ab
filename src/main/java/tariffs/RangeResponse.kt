/*
 * Status result plus paging data: page, page size and a nullable total.
 */
package tariffs

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

class RangeResponse(
    status: ResponseStatus,
    response: TitledBase?,
    val page: Int,
    val pageSize: Int,
    val total: Int?
) : StatusResult(status, response)
