package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** An offer (contract terms) the driver is asked to read and accept, shown from its [url]. */
class OfferLink(@JvmField val id: String, @JvmField val url: String) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null)
