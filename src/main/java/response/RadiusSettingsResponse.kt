package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's radius settings for the order search: whether it is on and its radius. */
class RadiusSettingsResponse(@JvmField val settings: Settings) :
    ExtendedStatusResult(ResponseStatus.OK, null, null, null) {

    /** radius is in meters, as RadiusSettingsController keeps it. */
    data class Settings(val enabled: Boolean, val radius: Int)
}
