package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's count of interviews the driver has not passed yet. */
class InterviewsResponse(val notPassedCount: Int) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
