package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that a booked order was changed; it carries no data. */
class BookOrderChangesResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
