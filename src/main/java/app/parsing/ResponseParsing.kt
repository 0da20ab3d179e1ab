package app.parsing

import app.camera.CameraUtils
import app.data.result.StatusResult
import app.error.DefaultError
import app.state2.ApiResponse
import app.state2.ResponseStatus
import org.json.JSONObject

/*
 * The server answer parsers of CameraUtils as extensions, the way the request mappers call them.
 */

/** The "status" (or "sts") of an answer; only 1, or no status at all, is OK. */
fun JSONObject.parseStatus(): ResponseStatus = CameraUtils.parseStatus(this)

/** The error an answer reports, or null when it reports none. */
fun JSONObject.parseError(): DefaultError? = CameraUtils.parseError(this)

/** The error behind a response that brought no usable body. */
fun ApiResponse.parseResponse(): DefaultError? = CameraUtils.parseResponse(this)

/** Status and error of a response; a failed call is a network error. */
fun ApiResponse.parseResult(): StatusResult = CameraUtils.parseResult(this)
