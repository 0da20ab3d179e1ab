/*
 * A catch-all result whose overloads all reduce to a status, a cache flag and a response code.
 * Only the primary constructor lets a caller choose the status and base. Every secondary
 * constructor delegates to it with a null base.
 */
package app.api.response

import app.data.error.TitledBase
import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import org.json.JSONObject
import time.TimeOfDay

class GenericResponse (
    status: ResponseStatus,
    base: TitledBase?,
    fromCache: Boolean?,
    responseCode: Int?,
) : ExtendedStatusResult(status, base, fromCache, responseCode) {

    /**
     * Without a payload, this overload means failure: ERROR with no base.
     */
    constructor(fromCache: Boolean?, responseCode: Int?) : this(ResponseStatus.ERROR, null, fromCache, responseCode)

    constructor(responseCode: Int?, fromCache: Boolean?, code: Int) : this(
        when (code) {
            3, 4, 13, 14 -> ResponseStatus.OK
            8, 9 -> ResponseStatus.ERROR
            else -> ResponseStatus.OK
        },
        null,
        fromCache,
        responseCode
    )

    /**
     * The remaining overloads all produce OK with no base, whatever their payload.
     */
    constructor(
        responseCode: Int?,
        fromCache: Boolean?,
        note: String
    ) : this(ResponseStatus.OK, null, fromCache, responseCode)


    constructor(
        responseCode: Int?,
        fromCache: Boolean?,
        list: java.util.ArrayList<*>,
        code: Int
    ) : this(ResponseStatus.OK, null, fromCache, responseCode)

    constructor(
        responseCode: Int?,
        fromCache: Boolean?,
        info: JSONObject
    ) : this(ResponseStatus.OK, null, fromCache, responseCode)

    constructor(
        responseCode: Int?,
        fromCache: Boolean?,
        first: Int,
        second: Int,
        third: Int
    ) : this(ResponseStatus.OK, null, fromCache, responseCode)

    constructor(
        responseCode: Int?,
        fromCache: Boolean?,
        from: TimeOfDay,
        to: TimeOfDay
    ) : this(ResponseStatus.OK, null, fromCache, responseCode)
}
