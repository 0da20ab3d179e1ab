package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.settings3.SettingsEntity
import app.state2.ResponseStatus

/**
 * Status comes from the caller; time (when the settings were read, in epoch ms) is required even
 * when data is null.
 */
class TimedResult(
    status: ResponseStatus,
    titledBase: TitledBase?,
    val data: SettingsEntity?,
    val time: Long
) : StatusResult(status, titledBase)
