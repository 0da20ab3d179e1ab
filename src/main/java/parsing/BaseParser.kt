package parsing

import app.camera.CameraUtils
import app.error.DefaultError
import app.state2.ResponseStatus
import org.json.JSONObject

/** Base of the server response parsers: reads the status and the error every answer carries. */
abstract class BaseParser {

    fun parseStatus(json: JSONObject): ResponseStatus = CameraUtils.parseStatus(json)

    fun parseError(json: JSONObject): DefaultError? = CameraUtils.parseError(json)
}
