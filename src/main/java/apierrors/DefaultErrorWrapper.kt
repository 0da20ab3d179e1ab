package apierrors

import app.error.ErrorCodeException

/**
 * The typed server error the response parser builds ([ErrorCodeException.error]) with the
 * response's custom message as its text: the one class its callers test for.
 */
typealias DefaultErrorWrapper = ErrorCodeException
