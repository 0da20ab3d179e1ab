package parsing

import app.camera.CameraUtils
import org.json.JSONObject

/** The server's own text for the user in this answer ("custom_msg"), empty when it sent none. */
fun JSONObject.getCustomMessage(): String = CameraUtils.getCustomMessage(this)
