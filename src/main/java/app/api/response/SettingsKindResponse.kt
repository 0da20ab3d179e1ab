/*
 * An OK result bundling an ApSettingsState with an integer kind. The status is fixed to OK and
 * never reflects the settings.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus
import app.settings.ApSettingsState

class SettingsKindResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val settings: ApSettingsState,
    val kind: Int
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
