package parkingresponse

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import data.model.MenuEntry
import data.model.NamedCode

/** The parking types of the city and the parkings already set on the order. */
class GetParkingResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val types: List<NamedCode>,
    val parkings: List<MenuEntry>,
) : StatusResult(status, error)
