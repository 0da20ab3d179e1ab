package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import id.PhoneNumberModel

/**
 * The caller chooses the status, and there is no cache flag or response code.
 */
class DepartmentPhonesResponse(
    status: ResponseStatus,
    base: TitledBase?,
    val phones: List<PhoneNumberModel>
) : StatusResult(status, base)
