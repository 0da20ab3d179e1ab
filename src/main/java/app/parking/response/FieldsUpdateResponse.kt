/*
 * A status result like the car state response without a car id, carrying the registration state
 * and the field id sets and maps.
 */
package app.parking.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.named.ApplicationState
import app.state2.ResponseStatus

class FieldsUpdateResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val registrationStatus: ApplicationState,
    val uploadedFieldIds: Set<Long>,
    val needReloadFields: Map<Long, Field>,
    val fieldData: Map<Long, FieldData>
) : StatusResult(status, error)
