package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the booked orders changed; it carries no data. */
class BookOrdersResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
