/*
 * Carries an ApiResult error; toString gives the name of its FailureCode data.
 */
package app.error

import app.data.error.TitledBase
import app.key.ApiResult
import app.key.FailureCode

class ErrorCodeException(val error: ApiResult, message: String?) : DefaultError(message) {

    override fun toString(): String {
        return (error.data as FailureCode).name
    }

}
