/*
 * An OK result carrying settings as an untyped ArrayList. No base is ever attached.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

class SettingsResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val settings: java.util.ArrayList<*>
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
