package responses

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** A count the server may leave out; a null [count] means "no change". */
class OptionalCountResponse(
    status: ResponseStatus,
    base: TitledBase?,
    val count: Long?,
) : StatusResult(status, base)
