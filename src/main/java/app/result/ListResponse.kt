package app.result

import app.card.CardInfo
import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

/** The driver's active bank cards, with the server's status and error. */
class ListResponse(
    status: ResponseStatus,
    error: TitledBase?,
    val cards: List<CardInfo>
) : StatusResult(status, error)
