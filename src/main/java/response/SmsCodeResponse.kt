package response

import app.data.result.ExtendedStatusResult
import app.state2.ResponseStatus

/** The server's notice of where the registration SMS stands. */
class SmsCodeResponse(val state: SmsState) : ExtendedStatusResult(ResponseStatus.OK, null, null, null)
