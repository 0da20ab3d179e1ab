package jsonutils

import app.utils.AppUtils
import org.json.JSONObject

/** The int under [key], or null when it is missing. */
fun JSONObject.optIntOrNull(key: String): Int? = AppUtils.optIntOrNull(this, key)
