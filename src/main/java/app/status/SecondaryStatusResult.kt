/*
 * A StatusResult that carries the status, optional titled error and an optional timer snapshot
 * payload.
 */
package app.status

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import order.state.TimerSnapshot

class SecondaryStatusResult(status: ResponseStatus, apiError: TitledBase?, val payload: TimerSnapshot?) : StatusResult(status, apiError)
