/*
 * Carries a response status, an optional titled error and an optional timer snapshot payload as a
 * StatusResult.
 */
package app.status

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import order.state.TimerSnapshot

class PrimaryStatusResult(status: ResponseStatus, apiError: TitledBase?, val payload: TimerSnapshot?) : StatusResult(status, apiError)
