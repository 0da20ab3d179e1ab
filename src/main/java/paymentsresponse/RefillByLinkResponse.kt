package paymentsresponse

import app.error.DefaultError
import app.state2.ResponseStatus

/** The page the driver tops up the balance on; empty when the server gave none. */
class RefillByLinkResponse(
    @JvmField val status: ResponseStatus,
    @JvmField val error: DefaultError?,
    @JvmField val url: String,
)
