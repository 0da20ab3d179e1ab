package app.qr

import android.webkit.URLUtil
import app.servers.ServerEndpoints
import server.ServerManager

/**
 * Makes the link of a QR code image loadable: a full URL is kept as sent, a path relative to the
 * server gets the address of the current server in front of it.
 */
object QrFormatter {

    /** Returns an empty string for an empty value or one that is still no valid URL. */
    fun format(value: String): String {
        if (value.isEmpty() || URLUtil.isValidUrl(value)) {
            return value
        }
        // The current address first, then the last restored one, then the configured server.
        val cfg = ServerManager.currentAddress?.let { ServerManager.withPriorityOffset(it) }
            ?: ServerManager.restoreLastAddressOnce()?.let { ServerManager.withPriorityOffset(it) }
            ?: ServerManager.withPriorityOffset(ServerEndpoints.getServerConfig())
        val url = "http://${cfg.host}:${cfg.port}" + (if (value.startsWith("/")) "" else "/") + value
        return if (URLUtil.isValidUrl(url)) url else ""
    }
}
