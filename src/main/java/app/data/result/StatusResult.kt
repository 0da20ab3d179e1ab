package app.data.result

import app.data.error.TitledBase
import app.error.ErrorCode
import app.error.ErrorCodeException
import app.error.TypedException
import app.key.FailureCode
import app.key.TimeoutError
import app.state2.ResponseStatus

open class StatusResult (val status: ResponseStatus, val response: TitledBase?) {
    // true for network errors or timeout
    val shouldRetry: Boolean
        get() = when (response) {
            is ErrorCodeException -> {
                // Only timeouts and the network or curl-timeout failure codes are retried. Every
                // other error code is final.
                when {
                    response.error is TimeoutError -> true
                    response.error.data == FailureCode.NETWORK -> true
                    response.error.data == FailureCode.CURL_TIME_OUT -> true
                    else -> false
                }
            }
            is TypedException -> {
                response.errorType == ErrorCode.NETWORK
            }
            // A result with no response is never retried.
            null -> false
            else -> false
        }

    /**
     * Depends only on status; an OK status with an error response still counts as OK.
     */
    val isOk: Boolean
        get() = status == ResponseStatus.OK

    /** The error the server or the call reported; null when there was none. */
    val error: TitledBase? = response

    fun isSuccess(): Boolean = isOk

    /** The same test as [isOk], for callers that ask for it as a call. */
    @JvmName("isOkCall")
    fun isOk(): Boolean = isOk
}
