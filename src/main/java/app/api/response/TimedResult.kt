package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.settings3.SettingsEntity
import app.state2.ResponseStatus

/**
 * Status comes from the caller; durationMillis is required even when schedule is null.
 */
class TimedResult(
    status: ResponseStatus,
    titledBase: TitledBase?,
    val schedule: SettingsEntity?,
    val durationMillis: Long
) : StatusResult(status, titledBase)
