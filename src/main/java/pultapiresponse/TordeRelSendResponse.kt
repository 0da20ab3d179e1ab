package pultapiresponse

import app.data.error.TitledBase
import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's answer to sending the car check photos: OK, or the error that stopped it. */
class TordeRelSendResponse(status: ResponseStatus, error: TitledBase?, fromCache: Boolean?, errorCode: Int?) :
    ExtendedStatusResult(status, error, fromCache, errorCode)
