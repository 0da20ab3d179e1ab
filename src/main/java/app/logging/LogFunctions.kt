package app.logging

import app.util.AppUtils

/** Writes [message] under [tag] to the app log. */
fun log(tag: String, message: String) = AppUtils.log(tag, message)
