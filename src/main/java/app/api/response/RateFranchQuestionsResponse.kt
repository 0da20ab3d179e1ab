package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * Always OK; the questions elements are untyped and need casting.
 */
class RateFranchQuestionsResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val questions: java.util.ArrayList<*>
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
