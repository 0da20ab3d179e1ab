package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the ILS orders changed, so they are loaded again; it carries no data. */
class IlsOrdersChangedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
