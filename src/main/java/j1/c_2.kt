package j1

import android.util.Log

/** The camera's log: [C] writes an error with its cause. */
object c_2 {
    @JvmStatic
    fun C(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
