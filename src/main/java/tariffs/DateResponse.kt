/*
 * Status result that also carries a nullable calendar date.
 */
package tariffs

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import java.util.Calendar

class DateResponse(
    status: ResponseStatus,
    response: TitledBase?,
    val date: Calendar?
) : StatusResult(status, response)
