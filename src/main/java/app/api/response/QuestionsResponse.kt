/*
 * Carries a non-null list of interview Question items in a result fixed at OK status with no error
 * object.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.interview.model.Question
import app.state2.ResponseStatus

class QuestionsResponse(errorCode: Int?, fromCache: Boolean?,
                        val questions: ArrayList<Question>) :
        ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
