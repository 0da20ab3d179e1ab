/*
 * An OK result delivering DetailingData and a RecalcSchedule together. Unlike MotivationSettings
 * it has no timestamp, but it does carry the cache flag and response code.
 */
package app.api.response

import app.data.result.ExtendedStatusResult
import app.database.DetailingData
import app.planning.RecalcSchedule
import app.state2.ResponseStatus

class MotivationSettingsResponse(
    responseCode: Int?,
    fromCache: Boolean?,
    val motivation: DetailingData,
    val settings: RecalcSchedule
) : ExtendedStatusResult(ResponseStatus.OK, null, fromCache, responseCode)
