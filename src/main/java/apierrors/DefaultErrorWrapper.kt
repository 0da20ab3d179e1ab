package apierrors

import app.error.DefaultError
import app.key.ApiResult

/** A typed server error ([error]) with the response's custom message as its own text. */
class DefaultErrorWrapper(val error: ApiResult, customMessage: String?) : DefaultError(customMessage)
