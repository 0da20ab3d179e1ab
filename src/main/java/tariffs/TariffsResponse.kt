package tariffs

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/**
 * Tariff entries are untyped, so callers must cast each element.
 */
class TariffsResponse(
    status: ResponseStatus,
    response: TitledBase?,
    val tariffs: List<*>
) : StatusResult(status, response) {
    /** The server answered OK, so [tariffs] is the full list. */
    val isValid: Boolean
        get() = isSuccess()
}
