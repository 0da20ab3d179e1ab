package pultapiresponse

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The parts of the driver's ("dr") and the client's ("cl") phone numbers an order shows. */
class PartOfClientAndDriverPhoneResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val driverPart: String,
    val clientPart: String,
) : StatusResult(status, error)
