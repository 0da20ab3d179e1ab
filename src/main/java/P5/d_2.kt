package P5

import android.util.Log

/** Debug log of the in-app message display. */
object d_2 {

    @JvmStatic
    fun a(message: String) {
        Log.d("FIAM.Display", message)
    }
}
