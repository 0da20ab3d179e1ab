/*
 * A status result that also carries a car's registration state, its id, the uploaded field ids and
 * the field maps keyed by Long ids.
 */
package app.parking.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.named.ApplicationState
import app.state2.ResponseStatus

class CarStateResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val registrationStatus: ApplicationState,
    val carId: String,
    val uploadedFieldIds: Set<Long>,
    val needReloadFields: Map<Long, Field>,
    val fieldData: Map<Long, FieldData>
) : StatusResult(status, error)
