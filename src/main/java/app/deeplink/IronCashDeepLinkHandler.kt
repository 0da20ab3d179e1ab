/*
 * Turns one specific deep-link shape into a launch of the DialogWrapper auth dialog carrying a
 * terminal id. It returns true when it consumed the Uri and false otherwise, so a caller can try
 * other handlers.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri

import ru.seltetia.android.pult.ui.dialog.DialogWrapper

/**
 * deeplink URL /pult/auth?s=ironcash&tid=12345
 */
class IronCashDeepLinkHandler(val context: Context) {

    fun handleDeepLink(uri: Uri): Boolean {
        return when {
            // The path and the s parameter must both match exactly, including case.
            uri.path == "/pult/auth" && uri.getQueryParameter("s") == "ironcash" -> {
                // A missing tid still opens the dialog, with an empty id.
                val terminalId =  uri.getQueryParameter("tid") ?: ""
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
                context.startActivity(
                    Intent(context, DialogWrapper::class.java)
                        .putExtra("EXTRA_TYPE", "type_auth_iron_cash")
                        .putExtra("extra_terminal_id", terminalId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                true // Событие обработано
            }
            else -> false
        }
    }
}
