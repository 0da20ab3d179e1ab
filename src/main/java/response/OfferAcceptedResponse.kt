package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice that the driver has accepted the offer (contract terms); no data. */
class OfferAcceptedResponse : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
