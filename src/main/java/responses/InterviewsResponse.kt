package responses

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.interview.model.Question
import app.state2.ResponseStatus

/** The answer to the polls request: the polls the driver has not passed yet, in the server's order. */
class InterviewsResponse(status: ResponseStatus, error: TitledBase?, val interviews: List<Question>) :
    StatusResult(status, error)
