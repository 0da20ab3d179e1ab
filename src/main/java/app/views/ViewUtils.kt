package app.views

import android.os.Build
import android.view.View

object ViewUtils {
    /** Removes the drawable laid over the view, such as the capture flash; foregrounds need API 23. */
    @JvmStatic
    fun clearForeground(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground = null
        }
    }
}
