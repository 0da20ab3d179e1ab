/*
 * Intercepts WebView console messages carrying the PULT_CONSOLE_MSG prefix: a done marker, or a
 * page URL containing the payture path, posts SwitchRunnable to the activity, and a FAIL status
 * finishes it.
 */
package app.ui.callbacks

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.tasks2.SwitchRunnable
import ru.seltetia.android.pult.ui.activity.AddBankCardActivity

class AddCardConsoleClient(val activity: AddBankCardActivity): WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message = consoleMessage.message()
        if (message.startsWith("PULT_CONSOLE_MSG"))
        {
            // strip the "PULT_CONSOLE_MSG" prefix
            val msg = consoleMessage.message().substring(16)
            // Plain substring checks on the raw text decide success, so either the JSON status or
            // the fixed phrase is enough.
            if (msg.contains("\"status_msg\":\"DONE\"") ||
                    msg.contains("Карта добавлена"))
            {
                activity.runOnUiThread(SwitchRunnable(activity, 29))
                return true
            }
            if ((activity.binding.webView as WebView).url?.contains("api_general_payture_html") == true)
            {
                activity.runOnUiThread(SwitchRunnable(activity, 29))
                return true
            }
            if (msg.contains("\"status_msg\":\"FAIL\""))
            {
                activity.finish()
                return true
            }
            // Prefixed messages that match nothing still return true, so they skip the default
            // console handling.
            return true
        }
        return super.onConsoleMessage(consoleMessage)
    }
}
