/*
 * Unlike the responses fixed to OK, takes its status and titled base from the caller, plus two
 * non-null strings, driverPhoneLastDigits and clientPhoneLastDigits.
 */
package app.api.response

import app.data.error.TitledBase
import app.data.result.StatusResult
import app.state2.ResponseStatus

class PhoneDigitsResult(
    status: ResponseStatus,
    titledBase: TitledBase?,
    val driverPhoneLastDigits: String,
    val clientPhoneLastDigits: String
): StatusResult(status, titledBase)
