package base

import app.error.DefaultError
import app.state2.ResponseStatus
import org.json.JSONObject

/**
 * A plain API answer: its [status], the [error] it reported, the JSON object it carried and, for
 * a text answer, the [text] itself. An answer that could not be read is ERROR with no JSON.
 */
class PultApiResponse(
    @JvmField val status: ResponseStatus,
    @JvmField val error: DefaultError?,
    @JvmField val json: JSONObject?,
    @JvmField val text: String?,
) {
    /** The transaction id the request carried ("trans"), so a TCP answer finds its request; null without one. */
    val transId: Int?
        get() = json?.takeIf { it.has("trans") }?.optInt("trans")

    fun isSuccess(): Boolean = status == ResponseStatus.OK
}
