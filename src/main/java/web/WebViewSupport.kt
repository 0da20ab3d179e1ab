package web

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView

/**
 * Readies WebView use before an in-app page opens. A WebView data directory can't be shared by two
 * processes, so outside the main process the directory gets the process name as its suffix. This
 * is allowed only before the first WebView of the process, so it runs once.
 */
object WebViewSupport {
    private var prepared = false

    @JvmStatic
    @Synchronized
    fun prepare(context: Context) {
        if (prepared) return
        prepared = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (processName != null && processName != context.packageName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }
}
