package base

import app.data.result.ExtendedStatusResult
import app.error.DefaultError
import app.state2.ResponseStatus
import org.json.JSONObject

/**
 * A plain API answer: its [status], the [error] it reported, the JSON object it carried and, for
 * a text answer, the [text] itself. An answer that could not be read is ERROR with no JSON.
 */
class PultApiResponse(
    status: ResponseStatus,
    error: DefaultError?,
    @JvmField val json: JSONObject?,
    @JvmField val text: String?,
) : ExtendedStatusResult(status, error, null, null) {
    /** The transaction id the request carried ("trans"), so a TCP answer finds its request; null without one. */
    val transId: Int?
        get() = json?.takeIf { it.has("trans") }?.optInt("trans")
}
