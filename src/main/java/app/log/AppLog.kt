package app.log

import app.utils.AppUtils

/** Writes tagged lines to the app log. */
object AppLog {

    @JvmStatic
    fun log(tag: String, message: String) {
        AppUtils.log(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        AppUtils.log(tag, message)
    }
}
