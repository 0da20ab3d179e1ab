package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus
import id.PhoneNumberModel

/**
 * Takes status and title from the caller, and has no cache flag or errorCode.
 */
class ClientResponse(status: ResponseStatus, title: TitledBase?, val client: PhoneNumberModel?, val link: Link? = null) :
        StatusResult(status, title) {

    /** A link the server sent for the order, opened in a browser. */
    class Link(val url: String)
}
