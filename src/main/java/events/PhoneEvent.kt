package events

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/**
 * The server's answer that the driver has to log in with the phone number instead of the value
 * typed; the login screen suggests the phone login and forgets the saved password.
 */
class PhoneEvent(errorCode: Int?, fromCache: Boolean?) :
    ExtendedStatusResult(ResponseStatus.OK, null, fromCache, errorCode)
